package com.talvetro.lib.internal;

import android.content.Context;

import com.talvetro.gamecenter.resource.AccountData;
import com.talvetro.gc.property.Property;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The game's SDK settings, read once from the asset gc/settings.properties (UTF-8). An absent key
 * reads as "".
 */
final class SettingsStore {
	private final Properties settings = new Properties();

	SettingsStore(Context context) {
		try (InputStream in = context.getAssets().open("gc/settings.properties")) {
			settings.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			// no settings file: every key reads as ""
		}
	}

	String get(String key) {
		return settings.getProperty(key, "");
	}

	/** The account data the setting "account_data" holds as JSON, or null. */
	AccountData getAccountData() {
		try {
			return Property.parse(AccountData.class, settings.getProperty("account_data"));
		} catch (IOException e) {
			return null;
		}
	}
}
