/*
 * Reflection bridge to an optional SDK class. The constructor looks up the class's static
 * init(Context) and five no-argument static getters, and isAvailable reports whether every lookup
 * succeeded. Each wrapper invokes a cached Method with a null receiver and returns String.valueOf
 * of the result. Any exception is logged and the wrapper falls back to an empty string, so callers
 * never see an exception. getInstance creates the single instance lazily.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;

import com.talvetro.lib.utils.LogUtil;

import java.lang.reflect.Method;

public final class QihooMatrixBridge {

    private static QihooMatrixBridge instance;

    private static byte[] lock = new byte[]{};

    private String logTag = "QihooSdk";

    private boolean available = false;

    private Class matrixClass;

    private Method initMethod;

    /**
     * The order is fixed: getVersion through getPrivateKey read methodCache at indexes 0 to 4,
     * matching this array.
     */
    private final String[] methodNames = new String[] {
            "getVersion", "getAppVersionName",
            "getAppkey", "getChannel",
            "getPrivatekey"
    };

    private Method[] methodCache;

    private String sdkName;

    public static QihooMatrixBridge getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new QihooMatrixBridge();
            }
        }
        return instance;
    }

    private QihooMatrixBridge() {
        try {
            matrixClass = Class.forName("com.qihoopay.insdk.matrix.Matrix");
            initMethod = matrixClass.getDeclaredMethod("init",
                    Context.class);
            methodCache = new Method[methodNames.length];
            for (int i = 0; i < methodNames.length; ++i) {
                methodCache[i] = matrixClass
                        .getDeclaredMethod(methodNames[i]);
            }
            // Reached only after the class, init and all five getters resolve; any failed lookup
            // jumps to the catch and leaves available false.
            available = true;
        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            available = false;
        }
    }

    public final boolean isAvailable() {
        return available;
    }

    /**
     * Returns the container activity class, or null when it cannot be loaded; the lookup runs
     * again on every call.
     */
    public final Class<?> getContainerClass() {
        Class containerClazz = null;
        try {
            containerClazz = Class.forName("com.qihoopay.insdk.activity.ContainerActivity");
        } catch (Exception e) {
            LogUtil.e(logTag, "", e);
        }
        return containerClazz;
    }

    public final void init(Context context) {
        try {
            // Static method, so the receiver is null; if the constructor's lookup failed, the
            // resulting exception is caught and logged here.
            initMethod.invoke(null, context);
        } catch (Exception e) {
            LogUtil.e(logTag, "", e);
        }
    }

    public final String getVersion() {
        String version = "";
        try {
            Object result = methodCache[0].invoke(null);
            // String.valueOf turns a null return into the text "null", not an empty string.
            version = String.valueOf(result);
        } catch (Exception e) {
            LogUtil.e(logTag, "", e);
        }
        return version;
    }

    public final String getAppVersionName() {
        String appVersionName = "";
        try {
            Object result = methodCache[1].invoke(null);
            appVersionName = String.valueOf(result);
        } catch (Exception e) {
            LogUtil.e(logTag, "", e);
        }
        return appVersionName;
    }

    public final String getAppKey() {
        String appKey = "";
        try {
            Object result = methodCache[2].invoke(null);
            appKey = String.valueOf(result);
        } catch (Exception e) {
            LogUtil.e(logTag, "", e);
        }
        return appKey;
    }

    public final String getChannel() {
        String channel = "";
        try {
            Object result = methodCache[3].invoke(null);
            channel = String.valueOf(result);
        } catch (Exception e) {
            LogUtil.e(logTag, "", e);
        }
        return channel;
    }

    public final String getPrivateKey() {
        String privateKey = "";
        try {
            Object result = methodCache[4].invoke(null);
            privateKey = String.valueOf(result);
        } catch (Exception e) {
            LogUtil.e(logTag, "", e);
        }
        return privateKey;
    }
}
