package com.talvetro.gc;

import com.talvetro.gamecenter.ui.CacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the pictures the dashboard page shows in the web cache directory of CacheManager and hands
 * back the local file URL of each, so the page loads them from there.
 */
public final class PicUrlFetcher {

	public interface Callback {
		void onRetrievePicUrl(String picUrl, String picPath);

		void onRetrievePicUrlFailed(String msg);
	}

	private static ExecutorService pool;

	private PicUrlFetcher() {
	}

	/** Sets how many pictures are downloaded at the same time. */
	public static synchronized void init(int count) {
		pool = Executors.newFixedThreadPool(Math.max(1, count));
	}

	/**
	 * Reports url with the file URL of its cached copy. A copy younger than expiration seconds is
	 * reused; otherwise the picture is downloaded again first.
	 */
	public static synchronized void fetch(String url, long expiration, Callback callback) {
		pool.execute(new FetchTask(url, expiration, callback));
	}

	private static final class FetchTask implements Runnable {
		private final String url;
		private final long expiration;
		private final Callback callback;

		FetchTask(String url, long expiration, Callback callback) {
			this.url = url;
			this.expiration = expiration;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String dir = CacheManager.getCacheDirPath();
				if (dir == null) {
					throw new IllegalStateException("no cache directory");
				}
				String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
				File file = new File(dir, name);
				if (System.currentTimeMillis() - file.lastModified() >= expiration * 1000L) {
					download(file);
				}
				callback.onRetrievePicUrl(url, CacheManager.getFileUrlPrefix() + name);
			} catch (Exception e) {
				callback.onRetrievePicUrlFailed(url + ": " + e);
			}
		}

		private void download(File file) throws Exception {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IllegalStateException("HTTP " + connection.getResponseCode());
				}
				File part = new File(file.getPath() + ".part");
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				if (!part.renameTo(file)) {
					throw new IllegalStateException("cannot write " + file);
				}
			} finally {
				connection.disconnect();
			}
		}
	}
}
