/*
 * Supplies a user agent string through its one method.
 */
package com.talvetro.lib.client;

public interface ClientInfoProvider {
    String getUserAgent();
}
