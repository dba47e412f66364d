/*
 * Maps one Date property between a Property and JSON, storing the date as a long count of
 * milliseconds.
 */
package com.talvetro.gc.property;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A date, in JSON as milliseconds since 1970-01-01 UTC.
 */
public abstract class DatePropertyInfo extends PropertyInfo {
	public DatePropertyInfo(String key) {
		super(key);
	}

	public abstract void setValue(Property property, Date value);

	public abstract Date getValue(Property property);

	@Override
	final void read(Property property, JSONObject json, String key) throws JSONException {
		// A value that is not a number throws JSONException, which fails the whole parse.
		setValue(property, new Date(json.getLong(key)));
	}

	@Override
	final void write(Property property, JSONObject json, String key) throws JSONException {
		Date value = getValue(property);
		// A null date leaves the key out, so parsing it back keeps the new instance's default.
		if (value != null)
			json.put(key, value.getTime());
	}
}
