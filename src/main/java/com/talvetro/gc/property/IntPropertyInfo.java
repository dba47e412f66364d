/*
 * Binds one int property of a Property class to a JSON key. read passes json.getInt(key) to
 * setValue, and write puts getValue's result under that key.
 */
package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IntPropertyInfo extends PropertyInfo {
	public IntPropertyInfo(String key) {
		super(key);
	}

	public abstract void setValue(Property property, int value);

	public abstract int getValue(Property property);

	@Override
	final void read(Property property, JSONObject json, String key) throws JSONException {
		// getInt throws JSONException when the key is absent or cannot be read as an int, and
		// setValue is then not called.
		setValue(property, json.getInt(key));
	}

	@Override
	final void write(Property property, JSONObject json, String key) throws JSONException {
		json.put(key, getValue(property));
	}
}
