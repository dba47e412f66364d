/*
 * Maps one boolean property between a Property and a JSON object: read stores the key's boolean
 * through setValue, and write puts getValue's result under the key.
 */
package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BooleanPropertyInfo extends PropertyInfo {
	public BooleanPropertyInfo(String key) {
		super(key);
	}

	public abstract void setValue(Property property, boolean value);

	public abstract boolean getValue(Property property);

	@Override
	final void read(Property property, JSONObject json, String key) throws JSONException {
		setValue(property, json.getBoolean(key));
	}

	@Override
	final void write(Property property, JSONObject json, String key) throws JSONException {
		json.put(key, getValue(property));
	}
}
