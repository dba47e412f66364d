/*
 * Tests the SDK's data layer under Robolectric. ParserFactory turns server JSON into Account,
 * UpdateInfo and PaymentRecord objects by a numeric parser code. PaymentDB stores order JSON in
 * the payment table and lists back only the rows that decode. StringCipher round-trips text under
 * one key. Generated JSON is compared through canon, so key order does not matter. The first test
 * relies on DGC.initialize to register the parser types; the third registers Player and Account
 * itself.
 */
package com.talvetro.gc.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.bean.PaymentRecord;
import com.talvetro.gamecenter.payment.PaymentDB;
import com.talvetro.gamecenter.resource.Account;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.resource.UpdateInfo;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.DatabaseHelper;
import com.talvetro.lib.parser.ParserFactory;
import com.talvetro.lib.utils.StringCipher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	/**
	 * Used twice: nested in the Account document, and as the expected "player" block of
	 * getUserInfoJson.
	 */
	private static final String PLAYER = "{\"id\":\"u1\",\"nickname\":\"Ann\",\"has_password\":true}";
	private static final String TOKEN = "{\"token\":\"t1\"}";
	/**
	 * Every key here must come back out of generate, since the first test compares the whole text.
	 */
	private static final String RECORD = "{\"order_id\":\"model-1\",\"order_extra\":\"x=1\",\"amount\":6.5,\"code\":2,"
			+ "\"flag\":true,\"rate\":0.1,\"status\":1,\"content\":\"gold\"}";

	/** The SDK's start registers the types; server JSON parses through the parser codes and generates back. */
	@Test
	public void serverJsonParsesAndGeneratesBack() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DGC.initialize(activity, new DGCSettings("app", "secret"), new DGCDelegate() {
		});
		DGCInternal sdk = DGCInternal.getInstance();

		// Code 100 parses a document whose single key names the type, here Account, with a nested
		// player object and token object.
		Account account = (Account) ParserFactory.create(100,
				"{\"Account\":{\"id\":\"u1\",\"player\":" + PLAYER + ",\"token\":" + TOKEN + "}}").parse();
		assertEquals("u1", account.id);
		assertEquals("Ann", account.player.nickname);
		assertTrue(account.player.hasPassword);
		// Handing the parsed parts back to the SDK checks that getUserInfoJson reproduces them:
		// the player under "player" and the token under "game".
		sdk.setPlayer(account.player);
		sdk.setGameInfo(account.token);
		JSONObject info = new JSONObject(sdk.getUserInfoJson());
		assertEquals(canon(PLAYER), canon(info.getJSONObject("player").toString()));
		assertEquals(canon(TOKEN), canon(info.getJSONObject("game").toString()));

		// Code 101 reads UpdateInfo straight from its snake_case keys, without a type-named
		// wrapper.
		UpdateInfo update = (UpdateInfo) ParserFactory.create(101, "{\"has_update\":true,\"forced\":true}").parse();
		assertTrue(update.hasUpdate && update.forced);

		PaymentRecord record = (PaymentRecord) ParserFactory.create(121, RECORD).parse();
		assertEquals("model-1", record.orderId);
		assertEquals(6.5F, record.amount, 0F);
		assertEquals(canon(RECORD), canon(record.generate()));
	}

	/** PaymentDB keeps a record until deleted and skips rows that are not JSON, hold a value of the wrong kind or are not encoded. */
	@Test
	public void paymentDbSavesListsDeletesAndSkipsMalformedRows() throws Exception {
		// PaymentDB and the raw handle from DatabaseHelper reach the same payment table, so the
		// row inserted with SQL is listed by getAllPayments.
		PaymentDB db = PaymentDB.getInstance(RuntimeEnvironment.getApplication());
		// Only model-1 is a valid record; model-2 is not JSON and model-3 gives amount as a
		// string.
		db.saveRequestOrder("model-1", RECORD);
		db.saveRequestOrder("model-2", "not json");
		db.saveRequestOrder("model-3", "{\"order_id\":\"model-3\",\"amount\":\"six\"}");
		SQLiteDatabase sql = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Inserted past PaymentDB, so the payment column holds text that was never encoded.
		sql.execSQL("insert into payment(order_id,payment) values(?,?)", new Object[] { "model-4", "{not base64}" });

		// ours keeps only the model- ids, so rows stored by other code do not change the counts.
		List<PaymentRecord> records = ours(db.getAllPayments());
		assertEquals(1, records.size());
		assertEquals("x=1", records.get(0).orderExtra);
		assertEquals(1, records.get(0).status);

		db.deleteRequestOrder("model-1");
		assertEquals(0, ours(db.getAllPayments()).size());
	}

	/** Wrong kinds and unknown types fail in parse (callers catch IOException); bad cipher text decrypts to null. */
	@Test
	public void malformedInputFails() {
		// Registering Player and Account directly lets code 100 resolve them without
		// DGC.initialize.
		Property.registerSubclass(Player.propertyClass());
		Property.registerSubclass(Account.propertyClass());
		// Each case must throw IOException: a boolean given as a string, an object given as a
		// string, an unregistered type name, an array for code 121, and a code with no parser.
		assertParseFails(100, "{\"Player\":{\"has_password\":\"maybe\"}}");
		assertParseFails(100, "{\"Account\":{\"player\":\"Ann\"}}");
		assertParseFails(100, "{\"Nobody\":{}}");
		assertParseFails(121, "[]");
		assertParseFails(999, "{}");

		// Round-tripping keeps a non-ASCII character. Null, text that is not base64, a base64
		// string that is not cipher text, and text encrypted under another key all decrypt to null
		// rather than throw.
		StringCipher cipher = new StringCipher("skynet_p");
		assertEquals("pässword", cipher.decrypt(cipher.encrypt("pässword")));
		assertNull(cipher.decrypt(null));
		assertNull(cipher.decrypt("%not base64%"));
		assertNull(cipher.decrypt("AAAA"));
		assertNull(cipher.decrypt(new StringCipher("dgc_pass").encrypt("pässword")));
	}

	/**
	 * Passes only when parse throws IOException; any other exception propagates and fails the
	 * test.
	 */
	private static void assertParseFails(int code, String json) {
		try {
			ParserFactory.create(code, json).parse();
			fail("parsed " + json);
		} catch (IOException expected) {
		}
	}

	private static List<PaymentRecord> ours(ArrayList<PaymentRecord> all) {
		List<PaymentRecord> list = new ArrayList<PaymentRecord>();
		for (PaymentRecord record : all)
			if (record.orderId != null && record.orderId.startsWith("model-"))
				list.add(record);
		return list;
	}

	/** JSON text with its keys sorted, so two objects compare by content. */
	private static String canon(String json) throws Exception {
		return canon(new JSONObject(json)).toString();
	}

	/**
	 * Recurses only into JSONObject values; other values are returned as they are. For example,
	 * {"b":1,"a":{"d":2,"c":3}} becomes the TreeMap text {a={c=3, d=2}, b=1}.
	 */
	private static Object canon(Object value) throws Exception {
		if (value instanceof JSONObject) {
			TreeMap<String, Object> map = new TreeMap<String, Object>();
			for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, canon(((JSONObject) value).get(key)));
			}
			return map;
		}
		return value;
	}
}
