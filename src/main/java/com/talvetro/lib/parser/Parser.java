package com.talvetro.lib.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Turns a response body into its object. ParserFactory hands the body over; parse reads and closes
 * it, and throws IOException when the body does not hold what the parser expects.
 */
public abstract class Parser {
	protected InputStream input;

	public abstract Object parse() throws IOException;

	protected final byte[] readBytes() throws IOException {
		if (input == null)
			throw new IOException("no input");
		try {
			return readAll(input);
		} finally {
			input.close();
		}
	}

	/** Reads the stream to its end, without closing it. */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	protected final String readText() throws IOException {
		return new String(readBytes(), StandardCharsets.UTF_8);
	}
}
