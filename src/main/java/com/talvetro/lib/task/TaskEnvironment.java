package com.talvetro.lib.task;

import com.talvetro.lib.internal.RequestManager;

/**
 * What auth tasks need from the SDK core: the game's platform credentials, the device and the
 * session.
 */
public interface TaskEnvironment extends RequestManager.DeviceInfoProvider, RequestManager.SessionProvider {
    String getPlatformAppId();

    String getPlatformKey();
}
