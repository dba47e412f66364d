package com.talvetro.gc.property;

/**
 * The beans' name for a StringPropertyInfo: set and get are its setValue and getValue.
 */
public abstract class StringField extends StringPropertyInfo {
	public StringField(String key) {
		super(key);
	}

	public abstract void set(Property property, String value);

	public abstract String get(Property property);

	@Override
	public void setValue(Property property, String value) {
		set(property, value);
	}

	@Override
	public String getValue(Property property) {
		return get(property);
	}
}
