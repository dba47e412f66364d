/*
 * Holds only a name, set once by the constructor and never changed.
 */
package com.talvetro.lib.utils;

public class Logger {
    public final String name;

    public Logger(String name) {
        this.name = name;
    }
}
