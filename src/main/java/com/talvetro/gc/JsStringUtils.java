package com.talvetro.gc;

/**
 * The scripts sent to the dashboard page (assets/skynet/index.html), which answers them through its
 * object dgc. Every text is quoted for JavaScript, so server text cannot break out of its string.
 */
public final class JsStringUtils {

	private JsStringUtils() {
	}

	public static String getBackJs() {
		return "dgc.onBack()";
	}

	public static String getWebViewClosedJs() {
		return "dgc.onWebViewClosed()";
	}

	public static String getCloseJs() {
		return "dgc.onClose()";
	}

	public static String getCallbackJs(int callbackId, String success, String msg) {
		return "dgc.onCallback(" + callbackId + "," + quote(success) + "," + quote(msg) + ")";
	}

	public static String buildResult(boolean ok, String msg) {
		return "dgc.onResult(" + ok + "," + quote(msg) + ")";
	}

	public static String getLoginStateJs(boolean success, String uid) {
		return "dgc.onLoginState(" + success + "," + quote(uid) + ")";
	}

	public static String getStorageStateJs(boolean mounted) {
		return "dgc.onStorageState(" + mounted + ")";
	}

	public static String getResultJs(int callbackId, boolean ok, String msg) {
		return "dgc.onRequestResult(" + callbackId + "," + ok + "," + quote(msg) + ")";
	}

	/** Calls the page's function named callbackName with the picture's address and its local copy. */
	public static String getPicUrlJs(String callbackName, String picUrl, String picPath) {
		return callbackName + "(" + quote(picUrl) + "," + quote(picPath) + ")";
	}

	public static String buildTabScript(String newTag, boolean reselected) {
		return "dgc.onTabChanged(" + quote(newTag) + "," + reselected + ")";
	}

	/**
	 * A JavaScript string literal, or null. Quotes and backslashes are escaped; control characters,
	 * line separators, '<' and '%' (which a javascript: URL would decode) become \\u escapes.
	 */
	static String quote(String text) {
		if (text == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder(text.length() + 2).append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'' || c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20 || c == '%' || c == '<' || c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('\'').toString();
	}
}
