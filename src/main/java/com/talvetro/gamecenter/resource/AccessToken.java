/*
 * Holds one token string and describes it to the property framework: propertyClass builds a
 * ClassInfo under the registered name, with a single "token" entry that reads and writes the field
 * through a cast to AccessToken.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringPropertyInfo;

/**
 * The per-game access token of the logged-in player.
 */
public class AccessToken extends Property {
	private static final long serialVersionUID = 1L;
	/**
	 * getRegisterName and propertyClass both use NAME, so the registered name and the ClassInfo
	 * name stay the same.
	 */
	private static final String NAME = "AccessToken";

	public String token;

	@Override
	public String getRegisterName() {
		return NAME;
	}

	// JSON keys: token
	public static ClassInfo propertyClass() {
		ClassInfo info = new ClassInfo(AccessToken.class, NAME);
		info.properties.put("token", new StringPropertyInfo("token") {
			public void setValue(Property p, String value) { ((AccessToken) p).token = value; }
			public String getValue(Property p) { return ((AccessToken) p).token; }
		});
		return info;
	}
}
