package com.talvetro.lib.utils;

/**
 * The game's credentials on the platform.
 */
public class PlatformConfig {
    public String appId;
    public String appKey;
}
