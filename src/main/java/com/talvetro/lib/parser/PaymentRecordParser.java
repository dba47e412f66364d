package com.talvetro.lib.parser;

import com.talvetro.gamecenter.bean.PaymentRecord;

/**
 * Code 121: the body is a PaymentRecord.
 */
public class PaymentRecordParser extends JsonResponseParser {
	public PaymentRecordParser() {
		super(PaymentRecord.class);
	}
}
