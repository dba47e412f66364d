/*
 * Binds a nested object to the Property holding it. read parses the JSON object under the key with
 * the ClassInfo registered for type and passes the result to setValue. write turns getValue's
 * object into JSON the same way.
 */
package com.talvetro.gc.property;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A nested object of a registered Property class, under its map key.
 */
public abstract class ObjectPropertyInfo extends PropertyInfo {
	private final Class<?> type;

	public ObjectPropertyInfo(Class type) {
		// There is no fixed key, so read and write use the key they are given.
		super(null);
		this.type = type;
	}

	public abstract void setValue(Property property, Property value);

	public abstract Property getValue(Property property);

	@Override
	final void read(Property property, JSONObject json, String key) throws JSONException, IOException {
		// infoFor throws IOException when type was never registered.
		setValue(property, Property.infoFor(type).parse(json.getJSONObject(key)));
	}

	@Override
	final void write(Property property, JSONObject json, String key) throws JSONException, IOException {
		Property value = getValue(property);
		// A null value leaves the key out of the JSON instead of writing null.
		if (value != null)
			json.put(key, Property.infoFor(type).toJson(value));
	}
}
