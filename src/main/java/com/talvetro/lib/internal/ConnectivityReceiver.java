package com.talvetro.lib.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the network comes back before the device is logged in, the background login starts over at
 * once instead of waiting out its back-off.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	private final LibraryImpl lib;

	ConnectivityReceiver(LibraryImpl lib) {
		this.lib = lib;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!lib.isLoggedIn() && lib.isOnline()) {
			lib.resetLogin();
		}
	}
}
