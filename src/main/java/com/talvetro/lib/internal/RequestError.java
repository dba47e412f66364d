/*
 * An error code and message stored as a Property, so an HTTP 400 body parses into it and it can be
 * written back as JSON. propertyClass builds the ClassInfo mapping the keys code and message to
 * the two fields. That ClassInfo must go through Property.registerSubclass before parse or
 * generate can find this class.
 */
package com.talvetro.lib.internal;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.IntPropertyInfo;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringPropertyInfo;

/**
 * A failed request: the server's error body, or one of RequestErrors.
 */
public class RequestError extends Property {
	private static final long serialVersionUID = 1L;
	private static final String NAME = "RequestError";

	public int code;
	public String message;

	public RequestError() {
	}

	public RequestError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String getRegisterName() {
		// generate looks the ClassInfo up by this name, so it must equal the name given in
		// propertyClass.
		return NAME;
	}

	// JSON keys: code, message
	public static ClassInfo propertyClass() {
		ClassInfo info = new ClassInfo(RequestError.class, NAME);
		// Both entries bind JSON keys of the same name as the map keys.
		info.properties.put("code", new IntPropertyInfo("code") {
			public void setValue(Property p, int value) { ((RequestError) p).code = value; }
			public int getValue(Property p) { return ((RequestError) p).code; }
		});
		info.properties.put("message", new StringPropertyInfo("message") {
			public void setValue(Property p, String value) { ((RequestError) p).message = value; }
			public String getValue(Property p) { return ((RequestError) p).message; }
		});
		return info;
	}
}
