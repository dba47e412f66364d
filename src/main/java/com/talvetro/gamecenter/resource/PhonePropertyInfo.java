/*
 * String accessor for the phone field of SecurityInfo, not Item. Both methods cast the resource to
 * SecurityInfo under the key passed in.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;

final class PhonePropertyInfo extends com.talvetro.gc.property.StringPropertyInfo {
	PhonePropertyInfo(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property resource, String value) {
		((SecurityInfo) resource).phone = value;
	}

	@Override
	public final String getValue(Property resource) {
		return ((SecurityInfo) resource).phone;
	}
}
