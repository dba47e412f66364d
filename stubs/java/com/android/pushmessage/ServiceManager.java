// Stand-in for the push client library: keeps the notification icon and starts NotificationService.
package com.android.pushmessage;

import android.content.Context;
import android.content.Intent;

public class ServiceManager {
	static final String PREFS = "push_client";
	static final String KEY_ICON = "notification_icon";

	private Context context;

	public ServiceManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setNotificationIcon(int resId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_ICON, resId).apply();
	}

	public void startService() {
		context.startService(new Intent(context, NotificationService.class));
	}
}
