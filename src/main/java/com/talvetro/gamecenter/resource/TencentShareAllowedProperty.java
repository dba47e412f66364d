/*
 * Boolean accessor for SecurityInfo's tencentShareAllowed field. Like the Renren variant, it takes
 * its key from the caller and casts each resource to SecurityInfo.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

final class TencentShareAllowedProperty extends com.talvetro.gc.property.BooleanPropertyInfo {
	TencentShareAllowedProperty(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property resource, boolean value) {
		((SecurityInfo) resource).tencentShareAllowed = value;
	}

	@Override
	public final boolean getValue(Property resource) {
		return ((SecurityInfo) resource).tencentShareAllowed;
	}
}
