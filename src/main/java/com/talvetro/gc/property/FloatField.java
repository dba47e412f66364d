package com.talvetro.gc.property;

/**
 * The beans' name for a FloatPropertyInfo: set and get are its setValue and getValue.
 */
public abstract class FloatField extends FloatPropertyInfo {
	public FloatField(String key) {
		super(key);
	}

	public abstract void set(Property property, float value);

	public abstract float get(Property property);

	@Override
	public void setValue(Property property, float value) {
		set(property, value);
	}

	@Override
	public float getValue(Property property) {
		return get(property);
	}
}
