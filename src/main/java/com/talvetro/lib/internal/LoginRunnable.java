package com.talvetro.lib.internal;

/**
 * One shared instance per LibraryImpl, so it can be removed from the main handler before it is
 * posted again.
 */
final class LoginRunnable implements Runnable {
	private final LibraryImpl lib;

	LoginRunnable(LibraryImpl lib) {
		this.lib = lib;
	}

	public void run() {
		lib.loginInBackground();
	}
}
