/*
 * Handler that CacheManager builds for itself and that receives the message code 2 sent by
 * notifyResReady.
 */
package com.talvetro.gamecenter.ui;

import android.os.Handler;
import android.os.Message;

final class CacheHandler extends Handler {
	
	private CacheManager cache;
	
	CacheHandler(CacheManager cache) {
		
	}
	
	@Override
	public final void dispatchMessage(Message msg) {

		int msgWhat = msg.what;

	}
}
