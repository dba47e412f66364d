/*
 * Starts fetching the first count pictures described in a JSON array. Each fetch gets its own
 * PicUrlCallback, and all of them reply under the same callback name.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.PicUrlFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PicUrlFetchTask implements Runnable {
	final DGCWebNav nav;
	private final int count;
	private final JSONArray items;
	private final String callbackName;

	PicUrlFetchTask(final DGCWebNav nav, final int count, final JSONArray items, final String callbackName) {
		this.nav = nav;
		this.count = count;
		this.items = items;
		this.callbackName = callbackName;
	}

	@Override
	public final void run() {
		// The shared counter makes only the first task ever initialize the fetcher, and it does so
		// with that task's count.
		if (DGCInternal.picFetcherInitCount == 0) {
			PicUrlFetcher.init(count);
			DGCInternal.picFetcherInitCount++;
		}
		for (int i = 0; i < count; i++) {
			// An item whose lookup throws JSONException is printed and skipped; this includes
			// indices past the array's end when count exceeds its length.
			try {
				final JSONObject item = items.getJSONObject(i);
				final String picUrl = (String) item.get("url");
				final long expiration = ((Number) item.get("expiration")).longValue();
				PicUrlFetcher.fetch(picUrl, expiration, new PicUrlCallback(this, callbackName));
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
