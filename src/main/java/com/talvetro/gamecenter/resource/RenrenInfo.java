package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;

/**
 * The player's Renren binding.
 */
public class RenrenInfo extends Property {
	private static final long serialVersionUID = 1L;
	private static final String NAME = "RenrenInfo";

	@Override
	public String getRegisterName() {
		return NAME;
	}

	// No JSON keys: the SDK reads none of its fields.
	public static ClassInfo propertyClass() {
		return new ClassInfo(RenrenInfo.class, NAME);
	}
}
