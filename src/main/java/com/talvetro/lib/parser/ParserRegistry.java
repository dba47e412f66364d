package com.talvetro.lib.parser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parser classes by code; ParserFactory makes a new instance for each body.
 */
public class ParserRegistry {
	private static final Map<Integer, Class<? extends Parser>> parsers = new ConcurrentHashMap<Integer, Class<? extends Parser>>();

	public static void register(int code, Class<? extends Parser> parserClass) {
		parsers.put(code, parserClass);
	}

	public static Class<? extends Parser> get(int code) {
		return parsers.get(code);
	}
}
