package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;

final class SecurityPropertyInfo extends ClassInfo {
	SecurityPropertyInfo(Class type, String name) {
		super(type, name);
	}

	@Override
	public final Property factory() {
		return new SecurityInfo();
	}
}
