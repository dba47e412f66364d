/*
 * Holds one global mutable switch, enabled, which starts false.
 */
package com.talvetro.lib.config;

public class DebugConfig {
    public static boolean enabled = false;
}
