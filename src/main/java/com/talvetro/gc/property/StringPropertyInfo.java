/*
 * Binds one String property of a Property class to a JSON key. read passes json.getString(key) to
 * setValue, and write puts getValue's result under that key.
 */
package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StringPropertyInfo extends PropertyInfo {
	public StringPropertyInfo(String key) {
		super(key);
	}

	public abstract void setValue(Property property, String value);

	public abstract String getValue(Property property);

	@Override
	final void read(Property property, JSONObject json, String key) throws JSONException {
		// getString throws JSONException when the key is absent, and setValue is then not called.
		setValue(property, json.getString(key));
	}

	@Override
	final void write(Property property, JSONObject json, String key) throws JSONException {
		json.put(key, getValue(property));
	}
}
