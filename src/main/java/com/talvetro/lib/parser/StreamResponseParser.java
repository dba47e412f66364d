package com.talvetro.lib.parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Code 801: the body as a stream, read in full first so the connection is released.
 */
public class StreamResponseParser extends Parser {
	@Override
	public Object parse() throws IOException {
		return new ByteArrayInputStream(readBytes());
	}
}
