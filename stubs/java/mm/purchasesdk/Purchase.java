// Stand-in for the China Mobile MM billing SDK: no billing service exists here, so every order answers unpaid.
package mm.purchasesdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class Purchase {
	static final int INIT_OK = 100;
	static final int INIT_FAILED = 101;
	static final int BILLING_OK = 102;
	static final int ALREADY_PURCHASED = 104;
	static final int UNPAID = 401;

	/** The code orders answer with; only tests change it. */
	static int testAnswer = UNPAID;

	private static Purchase instance;
	private static int orders;
	private String appId;
	private String appKey;

	public static Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? INIT_FAILED : INIT_OK);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Paycode", payCode);
		int code = TextUtils.isEmpty(appId) || TextUtils.isEmpty(payCode) ? INIT_FAILED : testAnswer;
		if (code == BILLING_OK) {
			params.put("OrderId", appId + "-" + ++orders);
			params.put("TradeID", payCode + "-" + orders);
		}
		listener.onBillingFinish(code, params);
	}

	public static String getReason(int code) {
		switch (code) {
		case ALREADY_PURCHASED:
			return "already purchased";
		case INIT_FAILED:
			return "billing not initialised";
		default:
			return "not paid (no billing service)";
		}
	}
}
