// Stand-in for the Qihoo 360 in-app SDK's entry class: keeps the app's 360 settings from the manifest meta-data.
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class Matrix {

	private static Bundle meta = new Bundle();
	private static String appVersionName;

	private Matrix() {
	}

	public static void init(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				meta = info.metaData;
			}
			appVersionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getVersion() {
		return "1.0";
	}

	public static String getAppVersionName() {
		return appVersionName;
	}

	public static String getAppkey() {
		return meta.getString("QHOPENSDK_APPKEY");
	}

	public static String getChannel() {
		return meta.getString("QHOPENSDK_CHANNEL");
	}

	public static String getPrivatekey() {
		return meta.getString("QHOPENSDK_PRIVATEKEY");
	}
}
