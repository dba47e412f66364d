package com.talvetro.gamecenter.config;

import android.content.Context;

/**
 * SDK-wide switches and the screen factors its views are sized with. DGC.initialize hands DEBUG on
 * to the SDK core and its requests.
 */
public class AppConfig {
	public static boolean DEBUG = false;

	/** DisplayMetrics.density, e.g. 1.5 on an hdpi screen. */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** The factor text is scaled by: density times the user's font size setting. */
	public static float getScale(Context context) {
		return context.getResources().getDisplayMetrics().scaledDensity;
	}
}
