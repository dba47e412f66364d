package com.talvetro.lib.request;

import android.util.Log;

import com.talvetro.lib.context.ContextProvider;

public final class RequestConfig {
	static ContextProvider config;
	static boolean debugMode = false;

	/**
	 * Must run before any request executes, since setupProxy throws while config is null;
	 * contextProvider must not be null.
	 */
	public static void init(ContextProvider contextProvider,
			boolean debug) {
		debugMode = debug;
		config = contextProvider;
		String imei = contextProvider.getDeviceId();
		// Known test devices always run in debug mode.
		if ((imei != null)
				&& ((imei.equals("350000000000001"))
						|| (imei.equals("350000000000002")))) {
			debugMode = true;
			Log.i("RequestConfiguration",
					"Device is owned by alex or kim, make debug true.");
		}
	}
}
