package com.talvetro.lib.internal;

import com.talvetro.lib.task.AuthTask;

final class TaskFactory {
	/** Device login, or a token refresh while a session is held: both yield a user id and token. */
	static final int TYPE_AUTH = 4;

	private TaskFactory() {
	}

	static AuthTask create(int type) {
		if (type != TYPE_AUTH) {
			throw new IllegalArgumentException("unknown task type " + type);
		}
		return new AuthTask(LibraryImpl.instance);
	}
}
