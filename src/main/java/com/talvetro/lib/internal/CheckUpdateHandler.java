package com.talvetro.lib.internal;

import com.talvetro.gamecenter.resource.UpdateInfo;

/**
 * Keeps the answer of the update check and its time (the once-a-day throttle of init reads it),
 * then reports forced, available or latest.
 */
final class CheckUpdateHandler implements RequestCallback {
	private final LibraryImpl lib;
	private final LibraryImpl.UpdateCheckCallback callback;

	CheckUpdateHandler(LibraryImpl lib, LibraryImpl.UpdateCheckCallback callback) {
		this.lib = lib;
		this.callback = callback;
	}

	public void onSuccess(Object result) {
		UpdateInfo info = (UpdateInfo) result;
		lib.updateInfo = info;
		lib.putLong("key_check_update", System.currentTimeMillis());
		if (info.forced) {
			callback.onUpdateForced();
		} else if (info.hasUpdate) {
			callback.onUpdateAvailable();
		} else {
			callback.onUpdateLatest();
		}
	}

	public void onFail(RequestError error) {
		callback.onUpdateFailed(error);
	}
}
