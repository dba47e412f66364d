/*
 * Boolean accessor for SecurityInfo's renrenShareAllowed field under the key passed in. Both
 * methods cast the resource to SecurityInfo.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

final class RenrenShareAllowedProperty extends com.talvetro.gc.property.BooleanPropertyInfo {
	RenrenShareAllowedProperty(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property resource, boolean value) {
		((SecurityInfo) resource).renrenShareAllowed = value;
	}

	@Override
	public final boolean getValue(Property resource) {
		return ((SecurityInfo) resource).renrenShareAllowed;
	}
}
