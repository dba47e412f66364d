package com.talvetro.lib.parser;

import com.talvetro.gamecenter.bean.PaymentRecord;
import com.talvetro.gc.property.Property;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Makes the parser registered for a code. It never throws for an unknown code or a null body;
 * parse reports those.
 */
public class ParserFactory {
	static {
		// Stored payment records (PaymentDB) and created orders: no init path registers them.
		ParserRegistry.register(121, PaymentRecordParser.class);
		Property.registerSubclass(PaymentRecord.registerProperties());
	}

	public static Parser create(int code, String text) {
		return create(code, text == null ? null : new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	public static Parser create(final int code, InputStream input) {
		Class<? extends Parser> type = ParserRegistry.get(code);
		Parser parser;
		if (type == null) {
			parser = new Parser() {
				@Override
				public Object parse() throws IOException {
					throw new IOException("no parser for code " + code);
				}
			};
		} else {
			try {
				parser = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		parser.input = input;
		return parser;
	}
}
