package com.talvetro.gc.property;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One property of a Property class. key is the JSON key given to a value kind; a nested object
 * kind has none and uses its map key.
 */
public abstract class PropertyInfo {
	final String key;

	PropertyInfo(String key) {
		this.key = key;
	}

	abstract void read(Property property, JSONObject json, String key) throws JSONException, IOException;

	abstract void write(Property property, JSONObject json, String key) throws JSONException, IOException;
}
