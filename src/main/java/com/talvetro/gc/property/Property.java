package com.talvetro.gc.property;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every resource and bean read from or written to JSON. A subclass is known to the framework
 * once its ClassInfo is registered; generate and parse look it up by register name or by class.
 */
public abstract class Property implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Map<String, ClassInfo> byName = new ConcurrentHashMap<String, ClassInfo>();
	private static final Map<Class<?>, ClassInfo> byType = new ConcurrentHashMap<Class<?>, ClassInfo>();

	public abstract String getRegisterName();

	public static void registerSubclass(ClassInfo info) {
		byName.put(info.name, info);
		byType.put(info.type, info);
	}

	/** The registered ClassInfo of that register name, or null. */
	public static ClassInfo getClassInfo(String name) {
		return byName.get(name);
	}

	static ClassInfo infoFor(Class<?> type) throws IOException {
		ClassInfo info = byType.get(type);
		if (info == null)
			throw new IOException(type.getName() + " is not registered");
		return info;
	}

	/** Parses the JSON object text into a new instance of the registered type. */
	public static <T extends Property> T parse(Class<T> type, String json) throws IOException {
		if (json == null)
			throw new IOException("no JSON text");
		try {
			return type.cast(infoFor(type).parse(new JSONObject(json)));
		} catch (JSONException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** The JSON object text of this object's registered properties. */
	public String generate() throws IOException {
		ClassInfo info = byName.get(getRegisterName());
		if (info == null)
			throw new IOException(getRegisterName() + " is not registered");
		return info.toJson(this).toString();
	}
}
