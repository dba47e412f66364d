package com.talvetro.gc.property;

/**
 * The beans' name for a ClassInfo.
 */
public class PropertyDefinition extends ClassInfo {
	public PropertyDefinition(Class type, String name) {
		super(type, name);
	}
}
