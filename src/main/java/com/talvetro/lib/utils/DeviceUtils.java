/*
 * Static helpers that read device, network and account facts from Android services, and start dial
 * or mail screens. Most methods that take a Context pass it through remember, which stores its
 * application context in appContext. getPhoneNumber and getGoogleAccount take no Context and use
 * that stored one, so they depend on some earlier such call. Readers that can fail on a missing
 * permission, service or file catch the error and return null or 0 instead of throwing.
 */
package com.talvetro.lib.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device and network facts. The methods without a Context use the application context of the last
 * call that passed one.
 */
public final class DeviceUtils {
    /**
     * Last application context seen by remember; null until a method that calls remember has run.
     */
    private static Context appContext;

    /** Hands a result back to a caller, e.g. to a page script. */
    public interface ResultCallback {
        void onResult(String success, String msg);
    }

    private DeviceUtils() {
    }

    /**
     * Returns the context it was given, not the application one, so the caller can keep using its
     * own context in the same expression.
     */
    private static Context remember(Context context) {
        appContext = context.getApplicationContext();
        return context;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) remember(context).getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager gives null, the same as having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** "wifi", the mobile subtype name such as "LTE", or null when offline. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return null;
        }
        // Any type other than wifi, mobile included, reports its subtype name.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
    }

    public static String getPhoneNumber() {
        try {
            // Before any Context was stored, appContext is null; the NullPointerException that
            // follows is caught and gives null.
            return telephony(appContext).getLine1Number();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getImei(Context context) {
        try {
            // Without the phone-state permission getDeviceId throws SecurityException, a
            // RuntimeException, so the result here is null.
            return telephony(remember(context)).getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission grants if either the calling process or this app holds the
        // permission.
        return remember(context).checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = remember(context).getResources().getDisplayMetrics();
        // Width and height in pixels joined by an asterisk, for example 1080*1920.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /** ANDROID_ID, or a random id kept in the app's preferences where the system has none. */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(remember(context).getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only null falls back to the preference; any other ANDROID_ID value is returned as it is.
        if (id != null) {
            return id;
        }
        // The caller's context reaches the same app preferences as the application context would.
        SharedPreferences prefs = context.getSharedPreferences("dgc_device", Context.MODE_PRIVATE);
        id = prefs.getString("udid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned and later
            // calls read the same one.
            prefs.edit().putString("udid", id).commit();
        }
        return id;
    }

    /** Highest frequency of the first CPU in kHz, 0 when the system does not tell. */
    public static long getCpuFrequency() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // A missing file, an empty file (a null line makes trim throw) or non-numeric text all
            // end in the catch and give 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getGoogleAccount() {
        try {
            Account[] accounts = AccountManager.get(appContext).getAccountsByType("com.google");
            // Takes the first account only; having no accounts, or a lookup that throws, gives
            // null.
            return accounts.length > 0 ? accounts[0].name : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first IPv4 address that is not a loopback one. */
    public static String getIpAddress() {
        try {
            // Collections.list throws on a null enumeration, which the catch turns into a null
            // result; otherwise interfaces and addresses are checked in the order the system lists
            // them.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface to read
        }
        return null;
    }

    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(remember(context).getContentResolver(), "device_name");
        // Falls back to the manufacturer and model joined by a space when the global setting
        // device_name is absent.
        return name != null ? name : Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAppName(Context context) {
        // The label comes from the app's manifest and is resolved through the package manager.
        return remember(context).getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void dial(Context context, String number) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void sendEmail(Context context, String subject, String to, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser wraps the mailto intent, so the user picks the app that sends it.
        start(context, Intent.createChooser(intent, chooserTitle));
    }

    private static void start(Context context, Intent intent) {
        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is needed there.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
