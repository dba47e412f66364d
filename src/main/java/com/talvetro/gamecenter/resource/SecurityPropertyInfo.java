/*
 * A package-private ClassInfo whose constructor only forwards its type and name.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ClassInfo;

final class SecurityPropertyInfo extends ClassInfo {
	SecurityPropertyInfo(Class type, String name) {
		super(type, name);
	}
}
