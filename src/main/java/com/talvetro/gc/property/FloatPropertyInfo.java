/*
 * Maps one float property between a Property and JSON, where it is stored as a double.
 */
package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FloatPropertyInfo extends PropertyInfo {
	public FloatPropertyInfo(String key) {
		super(key);
	}

	public abstract void setValue(Property property, float value);

	public abstract float getValue(Property property);

	@Override
	final void read(Property property, JSONObject json, String key) throws JSONException {
		// Narrowing to float drops any precision beyond what a float holds.
		setValue(property, (float) json.getDouble(key));
	}

	@Override
	final void write(Property property, JSONObject json, String key) throws JSONException {
		// Through the float's own text, so 0.1F is written as 0.1.
		json.put(key, Double.parseDouble(Float.toString(getValue(property))));
	}
}
