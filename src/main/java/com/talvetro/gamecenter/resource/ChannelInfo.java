/*
 * Carries one boolean flag for the property framework; propertyClass registers it under the
 * snake_case key "toast_enabled", which maps to the camelCase field toastEnabled.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.BooleanPropertyInfo;
import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;

/**
 * Channel configuration; toastEnabled lets the SDK show its toasts.
 */
public class ChannelInfo extends Property {
	private static final long serialVersionUID = 1L;
	private static final String NAME = "ChannelInfo";

	public boolean toastEnabled;

	@Override
	public String getRegisterName() {
		return NAME;
	}

	// JSON keys: toast_enabled
	public static ClassInfo propertyClass() {
		ClassInfo info = new ClassInfo(ChannelInfo.class, NAME);
		// The key string appears twice, once as the map key and once as the entry's own key, so
		// renaming one without the other leaves them out of step.
		info.properties.put("toast_enabled", new BooleanPropertyInfo("toast_enabled") {
			public void setValue(Property p, boolean value) { ((ChannelInfo) p).toastEnabled = value; }
			public boolean getValue(Property p) { return ((ChannelInfo) p).toastEnabled; }
		});
		return info;
	}
}
