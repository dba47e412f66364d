package com.talvetro.lib.internal;

import com.talvetro.lib.request.ApiRequest;
import com.talvetro.lib.request.BaseRequest;
import com.talvetro.lib.request.RequestResult;
import com.talvetro.lib.signing.RequestSigner;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * Sends the SDK's API requests. Paths are relative to the setting "server_url"; every request
 * carries game_id, and user_id and token once the SDK holds a session. The flags add a retry
 * (FLAG_RETRY), the client's headers (FLAG_HEADERS) and a signature (FLAG_SIGN).
 */
public final class RequestManager {
	public static final int FLAG_RETRY = 0x1;
	public static final int FLAG_HEADERS = 0x100;
	public static final int FLAG_SIGN = 0x1000;

	/** Shared by every network task of the SDK. */
	public static final ExecutorService executor = Executors.newCachedThreadPool();

	/** One client for all threads; its connection manager is thread-safe. */
	private static final HttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());

	public interface HeaderProvider {
		HashMap<String, String> getHeaders();
	}

	public interface ResponseListener {
		void onResponse(RequestResult result);
	}

	public interface DeviceInfoProvider {
		String getUdid();

		String getDeviceName();

		String getNetworkType();
	}

	public interface SessionProvider {
		String getUserIdValue();

		String getUserTokenValue();

		boolean hasCredentials();

		/** The account name and password the next login sends, if one is pending; taking them clears them. */
		HashMap<String, String> takeLoginParams();
	}

	public static class Builder {
		private String method;
		private String url;
		private int parserCode;
		private HashMap<String, ?> params;
		private RequestSigner signer;
		private HeaderProvider headerProvider;
		private ResponseListener listener;
		private boolean retry;

		public Builder setMethod(String method) {
			this.method = method;
			return this;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setParserCode(int parserCode) {
			this.parserCode = parserCode;
			return this;
		}

		public Builder setParams(HashMap params) {
			this.params = params;
			return this;
		}

		public Builder setSigner(RequestSigner signer) {
			this.signer = signer;
			return this;
		}

		public Builder setHeaderProvider(HeaderProvider headerProvider) {
			this.headerProvider = headerProvider;
			return this;
		}

		public Builder setResponseListener(ResponseListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setRetry(boolean retry) {
			this.retry = retry;
			return this;
		}

		public BaseRequest build() {
			return new ApiRequest(method, url, parserCode, params, signer, headerProvider, listener, retry);
		}
	}

	private RequestManager() {
	}

	public static HttpClient getDefault() {
		return client;
	}

	/** Sends the request on the executor; the callback is called on that thread. */
	public static void request(final String method, final String path, final HashMap params, final int flags,
			final int parserCode, final RequestCallback callback) {
		executor.execute(new Runnable() {
			public void run() {
				Object result = send(method, path, params, flags, parserCode);
				if (result instanceof RequestError) {
					callback.onFail((RequestError) result);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}

	/** Sends the request on the calling thread: the parsed result, or a RequestError. */
	static Object send(String method, String path, HashMap params, int flags, int parserCode) {
		LibraryImpl lib = LibraryImpl.instance;
		HashMap<String, Object> all = new HashMap<String, Object>(params);
		all.put("game_id", lib.getPlatformAppId());
		if (lib.getUserIdValue() != null && lib.getUserTokenValue() != null) {
			all.put("user_id", lib.getUserIdValue());
			all.put("token", lib.getUserTokenValue());
		}
		Builder builder = new Builder().setMethod(method).setUrl(lib.getSetting("server_url") + path).setParserCode(parserCode)
				.setParams(all).setRetry((flags & FLAG_RETRY) != 0).setResponseListener((ResponseListener) lib);
		if ((flags & FLAG_HEADERS) != 0) {
			builder.setHeaderProvider((HeaderProvider) lib);
		}
		if ((flags & FLAG_SIGN) != 0) {
			builder.setSigner((RequestSigner) lib);
		}
		return new ResponseParser(builder.build().execute(getDefault())).parse(parserCode);
	}
}
