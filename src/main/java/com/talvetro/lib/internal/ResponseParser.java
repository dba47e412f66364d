package com.talvetro.lib.internal;

import com.talvetro.gc.property.Property;
import com.talvetro.lib.parser.Parser;
import com.talvetro.lib.parser.ParserFactory;
import com.talvetro.lib.request.RequestResult;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a request's result into what the caller gets: the object of the parser code (-1: the body
 * as a String) for HTTP 200, or a RequestError: the server's for HTTP 400, else one made here.
 */
public class ResponseParser {
	public static final int ERROR_NETWORK = -10;
	public static final int ERROR_TIMEOUT = -11;
	public static final int ERROR_PARSE = -12;

	private final RequestResult result;

	public ResponseParser(RequestResult result) {
		this.result = result;
	}

	public Object parse(int parserCode) {
		// failed first: statusCode and content may be left from an earlier attempt.
		if (result.failed) {
			return result.timedOut ? new RequestError(ERROR_TIMEOUT, "request timed out")
					: new RequestError(ERROR_NETWORK, "network error");
		}
		try {
			if (result.statusCode == 200) {
				return parserCode == -1 ? read(result.content) : ParserFactory.create(parserCode, result.content).parse();
			}
			if (result.statusCode == 400) {
				return Property.parse(RequestError.class, read(result.content));
			}
			return new RequestError(result.statusCode, "HTTP " + result.statusCode);
		} catch (IOException e) {
			return new RequestError(ERROR_PARSE, e.getMessage());
		} finally {
			// a pooled connection is given back only once its stream is closed
			try {
				result.content.close();
			} catch (IOException e) {
				// the connection is dropped instead
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		return new String(Parser.readAll(in), "UTF-8");
	}
}
