package com.talvetro.gc.property;

/**
 * The beans' name for a IntPropertyInfo: set and get are its setValue and getValue.
 */
public abstract class IntField extends IntPropertyInfo {
	public IntField(String key) {
		super(key);
	}

	public abstract void set(Property property, int value);

	public abstract int get(Property property);

	@Override
	public void setValue(Property property, int value) {
		set(property, value);
	}

	@Override
	public int getValue(Property property) {
		return get(property);
	}
}
