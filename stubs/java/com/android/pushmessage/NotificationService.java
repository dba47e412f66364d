// Stand-in for the push client's service: holds the XmppManager and shows its running notification.
package com.android.pushmessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zeus.FS.R;

public class NotificationService extends Service {
	private static final int NOTIFICATION_ID = 1;

	public static NotificationService mInstance;

	private XmppManager xmppManager;

	@Override
	public void onCreate() {
		super.onCreate();
		xmppManager = new XmppManager(this);
		int icon = getSharedPreferences(ServiceManager.PREFS, Context.MODE_PRIVATE)
				.getInt(ServiceManager.KEY_ICON, getApplicationInfo().icon);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("push", getString(R.string.notify_service),
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "push");
		}
		nm.notify(NOTIFICATION_ID, builder.setSmallIcon(icon)
				.setContentTitle(getString(R.string.notify_service))
				.setContentText(getString(R.string.notify_detail)).setOngoing(true).build());
		mInstance = this;
	}

	@Override
	public void onDestroy() {
		mInstance = null;
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public XmppManager getXmppManager() {
		return xmppManager;
	}
}
