package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;

/**
 * Account data kept by the SDK settings.
 */
public class AccountData extends Property {
	private static final long serialVersionUID = 1L;
	private static final String NAME = "AccountData";

	@Override
	public String getRegisterName() {
		return NAME;
	}

	// No JSON keys: the SDK reads none of its fields.
	public static ClassInfo propertyClass() {
		return new ClassInfo(AccountData.class, NAME);
	}
}
