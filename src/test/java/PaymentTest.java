/*
 * Drives an in-game purchase end to end under Robolectric. SinaWyxClient.openPayment starts a
 * charge view, a pay action sent through NativeObject starts DGCPaymentActivity for result with
 * request code 1001, and that activity's result is handed back to the charge view, after which the
 * engine must get a clientCallback openPayment line. PaymentDB shows which orders are still
 * pending. TestBilling's canned answer decides whether billing pays, and the @After hook puts it
 * back to UNPAID so a paid answer cannot carry into the next test. The other tests launch the
 * billing activity with hand-built intents to check argument checks and the already-bought path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.base.TestGame;
import com.talvetro.gamecenter.bean.PaymentRecord;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDB;
import com.talvetro.gamecenter.ui.DGCPaymentActivity;
import com.talvetro.gamecenter.ui.DGCWebNav;
import com.talvetro.gamecenter.ui.NativeObject;
import com.talvetro.gc.DGCInternal;
import com.zeus.FS.FSActivity;
import com.zeus.FS.SinaWyxClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import mm.purchasesdk.TestBilling;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Payment: the engine's openPayment through the charge page, the order, the billing and back. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/**
	 * The payCode entry matters: the test at 130 drops it and gets 102 with a toast.
	 */
	private static final String CODES = "{\"appId\":\"fs-app\",\"appKey\":\"fs-key\",\"payCode\":\"fs-gold60\"}";

	@After
	public void unpaid() {
		TestBilling.answer(TestBilling.UNPAID);
	}

	/**
	 * Polls up to 1500 times, idling the main looper before each look and sleeping 20 ms after a
	 * miss, so it gives up after roughly 30 s of sleep. A null from the supplier means not ready
	 * yet; the first non-null value is returned.
	 */
	private static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = value.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Lists the order id of every stored payment record; a purchase's order must appear here
	 * before billing and be gone once its result is handled.
	 */
	private static List<String> pendingOrders() {
		List<String> ids = new ArrayList<String>();
		for (PaymentRecord record : PaymentDB.getInstance(RuntimeEnvironment.getApplication()).getAllPayments()) {
			ids.add(record.orderId);
		}
		return ids;
	}

	/** One purchase of the charge page's first product; returns the engine's openPayment line. */
	private static String purchase() throws Exception {
		// Clears the recorded engine calls so the line returned at 93 can only come from this
		// purchase.
		System.setProperty("game.calls", "");
		// Payment id 42 comes back as payment_id in the callback line that callers compare.
		SinaWyxClient.openPayment("42", "http://example/pay");
		Intent charge = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("charge.html", charge.getStringExtra("entrance"));
		DGCWebNav nav = Robolectric.buildActivity(DGCWebNav.class, charge).setup().get();
		// What charge.html's dgc.pay('gold60', '60元宝', 6, 'fs-gold60') sends.
		new NativeObject(nav).action(new JSONObject().put("actionName", "pay").put("method", 16).put("type", 1)
				.put("wapMoney", 6).put("price", 6).put("quantity", 1).put("name", "60元宝").put("desc", "60元宝")
				.put("product_id", "gold60").put("product_type", 1)
				.put("codes", CODES)
				.put("extras", "{\"product_id\":\"gold60\",\"product_identifier\":\"gold60\"}").toString());
		// The charge view can start other activities; any start with a request code other than
		// 1001 is dropped and polling goes on until the billing launch shows up.
		ShadowActivity.IntentForResult pay = await(() -> {
			ShadowActivity.IntentForResult started = shadowOf(nav).getNextStartedActivityForResult();
			return started == null || started.requestCode == 1001 ? started : null; // skips the charge view's own start
		});
		// The order id links this launch to its PaymentDB record, which is already pending before
		// billing runs.
		String orderId = pay.intent.getStringExtra("order.id");
		assertTrue(pendingOrders().contains(orderId));
		// Setting up the activity runs billing against TestBilling's answer and leaves a result
		// code and intent on its shadow.
		DGCPaymentActivity billing = Robolectric.buildActivity(DGCPaymentActivity.class, pay.intent).setup().get();
		SinaWyxClient.openPayment("43", "http://example/pay"); // another charge view opens before the result is back
		// Takes that second start off the queue; the first order's result must still finish its
		// own charge view at 91.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Hands billing's result to the charge view as its activity result; paid or not, the view
		// then finishes and the order leaves PaymentDB.
		shadowOf(nav).receiveResult(pay.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
		assertTrue(nav.isFinishing());
		assertFalse(pendingOrders().contains(orderId));
		// The callback reaches the engine asynchronously, so this waits for it and returns the
		// trimmed call log.
		return await(() -> TestGame.calls().contains("clientCallback openPayment") ? TestGame.calls().trim() : null);
	}

	@Test
	public void openPaymentBuysThroughTheChargePage() throws Exception {
		// Login needs the stub server before the game screen starts.
		StubServer.start();
		DGCInternal sdk = new DGCInternal(RuntimeEnvironment.getApplication()) {
		}; // the SDK singleton of an earlier test holds another Application
		Robolectric.buildActivity(FSActivity.class).setup();
		// Purchases wait for the device login that the game screen triggers.
		await(() -> sdk.isLoggedIn() ? "" : null);
		// Cleared so the checks on entry 07 see only this test's purchases.
		PaymentApi.stats.clear();

		// With the UNPAID answer from the last @After, the first purchase reports false and adds
		// no 07 entry.
		assertEquals("clientCallback openPayment {\"payment_id\":\"42\",\"result\":false}", purchase());
		assertFalse(PaymentApi.stats.contains("07"));

		TestBilling.answer(TestBilling.PAID);
		assertEquals("clientCallback openPayment {\"payment_id\":\"42\",\"result\":true}", purchase());
		// The 07 entry arrives after the callback, hence a wait instead of an assert.
		await(() -> PaymentApi.stats.contains("07") ? "" : null);
	}

	/** The payment activity's launch as DGCWebNav.pay makes it. */
	private static Intent order(int method, String codes) {
		// Method 16 with CODES and these amounts is the one combination the test at 135 accepts
		// with 110.
		return new Intent().putExtra("method", method).putExtra("type", 1).putExtra("wapMoney", 6f).putExtra("price", 6f)
				.putExtra("quantity", 1f).putExtra("name", "60元宝").putExtra("desc", "60元宝").putExtra("codes", codes)
				.putExtra("extras", "{\"product_id\":\"gold60\",\"product_identifier\":\"gold60\"}").putExtra("order.id", "o7");
	}

	/**
	 * Idles after setup so work the activity posts has run before its result code is read.
	 */
	private static DGCPaymentActivity launch(Intent intent) {
		DGCPaymentActivity activity = Robolectric.buildActivity(DGCPaymentActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void launchWithoutWhatCheckArgsNeedsAnswers102EvenWhenBillingWouldPay() {
		// Billing is set to pay first, so every 102 below must come from argument checks and not
		// from billing.
		TestBilling.answer(TestBilling.PAID);
		assertEquals(102, shadowOf(launch(new Intent())).getResultCode());
		// Codes without payCode are rejected with a toast as well as 102.
		assertEquals(102, shadowOf(launch(order(16, "{\"appId\":\"fs-app\",\"appKey\":\"fs-key\"}"))).getResultCode());
		assertEquals("该道具暂不支持移动MM购买", ShadowToast.getTextOfLatestToast());
		assertEquals(102, shadowOf(launch(order(17, CODES))).getResultCode());
		// A quantity of zero fails just like a missing field.
		assertEquals(102, shadowOf(launch(order(16, CODES).putExtra("quantity", 0f))).getResultCode());
		assertEquals(102, shadowOf(launch(order(16, CODES).putExtra("name", (String) null))).getResultCode());
		// Only the complete order reaches billing and gets 110.
		assertEquals(110, shadowOf(launch(order(16, CODES))).getResultCode());
	}

	@Test
	public void alreadyBoughtAnswers111AndKeepsTheOrderPending() {
		System.loadLibrary("game");
		new DGCInternal(RuntimeEnvironment.getApplication()) {
		};
		// The delegate and the charge view of payment id 7 let onPaymentResult at 153 build a
		// callback for payment 7.
		PaymentAPI api = PaymentAPI.getInstance(RuntimeEnvironment.getApplication());
		api.setDelegate(SinaWyxClient.mPaymentDelegate);
		api.showChargeView("paymentid=7", "1");
		// Saves order o7 by hand, the same id that order() puts in its launch.
		PaymentDB.getInstance(RuntimeEnvironment.getApplication()).saveRequestOrder("o7", "{\"order_id\":\"o7\"}");
		TestBilling.answer(TestBilling.ALREADY_PURCHASED);
		DGCPaymentActivity billing = launch(order(16, CODES));
		assertEquals(111, shadowOf(billing).getResultCode());
		assertEquals("已购买过该道具，谢谢", ShadowToast.getTextOfLatestToast());

		System.setProperty("game.calls", "");
		// A 111 result reports false to the engine yet leaves o7 pending, as 155 checks.
		api.onPaymentResult(111, shadowOf(billing).getResultIntent());
		assertEquals("clientCallback openPayment {\"payment_id\":\"7\",\"result\":false}", TestGame.calls().trim());
		assertTrue(pendingOrders().contains("o7"));
		// Removed by hand, since the result path leaves it stored.
		PaymentDB.getInstance(RuntimeEnvironment.getApplication()).deleteRequestOrder("o7");
	}
}
