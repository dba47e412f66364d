/*
 * Returns the whole response body as bytes and closes the stream; null input throws IOException.
 */
package com.talvetro.lib.parser;

import java.io.IOException;

/**
 * Code 800: the body's bytes.
 */
public class BinaryResponseParser extends Parser {
	@Override
	public Object parse() throws IOException {
		return readBytes();
	}
}
