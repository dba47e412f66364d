package com.talvetro.lib.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes stored text as Base64 of its UTF-8 bytes. The same text always gives the same code, and
 * decode gives null for text that is not such a code.
 */
public class StringCodec {
	private static final StringCodec instance = new StringCodec();

	public static StringCodec getInstance() {
		return instance;
	}

	public String encode(String text) {
		if (text == null)
			return null;
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public String decode(String code) {
		if (code == null)
			return null;
		try {
			return new String(Base64.getDecoder().decode(code), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
