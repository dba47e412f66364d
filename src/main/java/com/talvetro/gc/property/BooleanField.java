package com.talvetro.gc.property;

/**
 * The beans' name for a BooleanPropertyInfo: set and get are its setValue and getValue.
 */
public abstract class BooleanField extends BooleanPropertyInfo {
	public BooleanField(String key) {
		super(key);
	}

	public abstract void set(Property property, boolean value);

	public abstract boolean get(Property property);

	@Override
	public void setValue(Property property, boolean value) {
		set(property, value);
	}

	@Override
	public boolean getValue(Property property) {
		return get(property);
	}
}
