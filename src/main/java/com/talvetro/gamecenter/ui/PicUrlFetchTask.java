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
		if (DGCInternal.picFetcherInitCount == 0) {
			PicUrlFetcher.init(count);
			DGCInternal.picFetcherInitCount++;
		}
		for (int i = 0; i < count; i++) {
			try {
				final JSONObject j = items.getJSONObject(i);
				final String picUrl = (String) j.get("url");
				final long expiration = ((Number) j.get("expiration")).longValue();
				final PicUrlFetcher.Callback callback = new PicUrlCallback(this, callbackName);
				PicUrlFetcher.fetch(picUrl, expiration, callback);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
