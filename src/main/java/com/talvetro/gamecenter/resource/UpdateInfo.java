/*
 * Holds the two flags of an update check and maps them for the property framework. propertyClass
 * registers "has_update" and "forced", and each is read or written through a cast to UpdateInfo.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.BooleanPropertyInfo;
import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;

/**
 * Result of the SDK update check: no update, an optional one, or a forced one.
 */
public class UpdateInfo extends Property {
	private static final long serialVersionUID = 1L;
	private static final String NAME = "UpdateInfo";

	public boolean hasUpdate;
	public boolean forced;

	@Override
	public String getRegisterName() {
		return NAME;
	}

	// JSON keys: has_update, forced
	public static ClassInfo propertyClass() {
		ClassInfo info = new ClassInfo(UpdateInfo.class, NAME);
		info.properties.put("has_update", new BooleanPropertyInfo("has_update") {
			public void setValue(Property p, boolean value) { ((UpdateInfo) p).hasUpdate = value; }
			public boolean getValue(Property p) { return ((UpdateInfo) p).hasUpdate; }
		});
		// The two flags are independent fields: nothing here ties forced to hasUpdate, so each
		// value is read on its own.
		info.properties.put("forced", new BooleanPropertyInfo("forced") {
			public void setValue(Property p, boolean value) { ((UpdateInfo) p).forced = value; }
			public boolean getValue(Property p) { return ((UpdateInfo) p).forced; }
		});
		return info;
	}
}
