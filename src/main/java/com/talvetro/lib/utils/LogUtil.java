/*
 * Each method passes its tag through unchanged and turns the message into text with
 * String.valueOf, so a null message is logged as null and any Object by its toString.
 */
package com.talvetro.lib.utils;

import android.util.Log;

/**
 * android.util.Log that takes any message, null included.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
