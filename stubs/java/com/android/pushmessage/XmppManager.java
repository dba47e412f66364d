// Stand-in for the push client's XMPP side: makes the account name once and keeps it; no server connection.
package com.android.pushmessage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XmppManager {
	private static final String KEY_USERNAME = "xmpp_username";

	private String username;

	public XmppManager(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ServiceManager.PREFS, Context.MODE_PRIVATE);
		username = prefs.getString(KEY_USERNAME, null);
		if (username == null) {
			username = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_USERNAME, username).commit();
		}
	}

	public String getUsername() {
		return username;
	}
}
