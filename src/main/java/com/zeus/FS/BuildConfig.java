package com.zeus.FS;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
