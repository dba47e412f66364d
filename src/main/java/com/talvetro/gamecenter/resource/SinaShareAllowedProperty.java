/*
 * Accessor that binds the key SecurityInfo registers it under to sinaShareAllowed; both methods
 * cast the Property, so any other type throws ClassCastException.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

final class SinaShareAllowedProperty extends com.talvetro.gc.property.BooleanPropertyInfo {
	SinaShareAllowedProperty(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property resource, boolean value) {
		((SecurityInfo) resource).sinaShareAllowed = value;
	}

	@Override
	public final boolean getValue(Property resource) {
		return ((SecurityInfo) resource).sinaShareAllowed;
	}
}
