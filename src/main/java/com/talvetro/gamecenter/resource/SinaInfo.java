package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;

/**
 * The player's Sina Weibo binding.
 */
public class SinaInfo extends Property {
	private static final long serialVersionUID = 1L;
	private static final String NAME = "SinaInfo";

	@Override
	public String getRegisterName() {
		return NAME;
	}

	// No JSON keys: the SDK reads none of its fields.
	public static ClassInfo propertyClass() {
		return new ClassInfo(SinaInfo.class, NAME);
	}
}
