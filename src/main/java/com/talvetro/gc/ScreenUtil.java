/*
 * Reads the current display metrics on every call and caches nothing, so a rotation or
 * configuration change shows up in the next result.
 */
package com.talvetro.gc;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics of the device: size in pixels, diagonal in inches and the density bucket name.
 */
public final class ScreenUtil {

	private ScreenUtil() {
	}

	/** Width and height in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static double getScreenInches(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give inches on each axis, and the diagonal is their
		// hypotenuse: 1080/420 and 1920/420 give about 5.2.
		return Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
	}

	public static String getDensityName(Activity activity) {
		int dpi = activity.getResources().getDisplayMetrics().densityDpi;
		// Each bucket takes densities up to its standard value, so 320 gives xhdpi and 400 gives
		// xxhdpi; anything above the xxhigh value is xxxhdpi.
		if (dpi <= DisplayMetrics.DENSITY_LOW) {
			return "ldpi";
		} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return "mdpi";
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			return "hdpi";
		} else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
			return "xhdpi";
		} else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
			return "xxhdpi";
		}
		return "xxxhdpi";
	}
}
