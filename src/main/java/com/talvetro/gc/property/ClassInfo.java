package com.talvetro.gc.property;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes one Property class: its register name and its properties by JSON key. Absent and null
 * keys leave the field as the new instance has it; a value of the wrong kind fails the parse.
 */
public class ClassInfo {
	public final Class<?> type;
	public final String name;
	public HashMap<String, PropertyInfo> properties = new HashMap<String, PropertyInfo>();

	public ClassInfo(Class type, String name) {
		this.type = type;
		this.name = name;
	}

	public Property factory() {
		try {
			return (Property) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public Property parse(JSONObject json) throws IOException {
		Property property = factory();
		try {
			for (Map.Entry<String, PropertyInfo> entry : properties.entrySet()) {
				String key = entry.getValue().key != null ? entry.getValue().key : entry.getKey();
				if (json.has(key) && !json.isNull(key))
					entry.getValue().read(property, json, key);
			}
		} catch (JSONException e) {
			throw new IOException(name + ": " + e.getMessage(), e);
		}
		return property;
	}

	JSONObject toJson(Property property) throws IOException {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, PropertyInfo> entry : properties.entrySet()) {
				String key = entry.getValue().key != null ? entry.getValue().key : entry.getKey();
				entry.getValue().write(property, json, key);
			}
		} catch (JSONException e) {
			throw new IOException(name + ": " + e.getMessage(), e);
		}
		return json;
	}
}
