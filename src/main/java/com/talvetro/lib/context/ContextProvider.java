/*
 * Supplies an APN name and a device id as strings.
 */
package com.talvetro.lib.context;

public interface ContextProvider {
    String getApnName();

    String getDeviceId();
}
