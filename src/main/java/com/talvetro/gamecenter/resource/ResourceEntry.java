package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;

/**
 * A downloadable game resource.
 */
public class ResourceEntry extends Property {
	private static final long serialVersionUID = 1L;
	private static final String NAME = "ResourceEntry";

	@Override
	public String getRegisterName() {
		return NAME;
	}

	// No JSON keys: the SDK reads none of its fields.
	public static ClassInfo propertyClass() {
		return new ClassInfo(ResourceEntry.class, NAME);
	}
}
