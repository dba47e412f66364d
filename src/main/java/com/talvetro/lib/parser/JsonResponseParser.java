package com.talvetro.lib.parser;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code 100: a body {"<register name>": {...}} gives the object of that registered Property class.
 * Subclasses that name a type parse the body itself as that type.
 */
public class JsonResponseParser extends Parser {
	private final Class<? extends Property> type;

	public JsonResponseParser() {
		this(null);
	}

	protected JsonResponseParser(Class<? extends Property> type) {
		this.type = type;
	}

	@Override
	public Object parse() throws IOException {
		String text = readText();
		if (type != null)
			return Property.parse(type, text);
		try {
			JSONObject body = new JSONObject(text);
			if (body.length() != 1)
				throw new IOException("expected one object, got " + body.length());
			String name = body.keys().next();
			ClassInfo info = Property.getClassInfo(name);
			if (info == null)
				throw new IOException(name + " is not registered");
			return info.parse(body.getJSONObject(name));
		} catch (JSONException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
