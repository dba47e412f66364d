/*
 * Binds one long property of a Property class to a JSON key. read passes json.getLong(key) to
 * setValue, and write puts getValue's result under that key.
 */
package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LongPropertyInfo extends PropertyInfo {
	public LongPropertyInfo(String key) {
		super(key);
	}

	public abstract void setValue(Property property, long value);

	public abstract long getValue(Property property);

	@Override
	final void read(Property property, JSONObject json, String key) throws JSONException {
		// getLong throws JSONException when the key is absent or cannot be read as a long, and
		// setValue is then not called.
		setValue(property, json.getLong(key));
	}

	@Override
	final void write(Property property, JSONObject json, String key) throws JSONException {
		json.put(key, getValue(property));
	}
}
