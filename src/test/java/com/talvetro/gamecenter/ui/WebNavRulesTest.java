/*
 * Each test builds a DGCWebNav activity after a fresh DGCInternal is made for the Robolectric
 * application. The screen is then observed through the "WebNav" log tag. logs() drains the main
 * looper and returns the messages with a given prefix, with that prefix removed. The first test
 * feeds JSON messages to the page's dgcNative interface and to the WebViewClient URL hook. The
 * second drives a TabBarLayout and checks its backgrounds, selectedTag and the JavaScript it sends
 * to the page.
 */
package com.talvetro.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetro.gc.DGCInternal;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** WebNav.dispatch's refusals and TabBarLayout's selection rules, on a dashboard with no session. */
@RunWith(RobolectricTestRunner.class)
public class WebNavRulesTest {
	private DGCWebNav nav;

	@Before
	public void open() {
		Context app = RuntimeEnvironment.getApplication();
		// Made only for its side effect of replacing the SDK singleton, which an earlier test may
		// have left holding another Application.
		new DGCInternal(app) {
		};
		nav = Robolectric.buildActivity(DGCWebNav.class).setup().get();
		// Drops what setup logged, so logs() sees only this test's messages.
		ShadowLog.clear();
	}

	private List<String> logs(String prefix) {
		// Idles the main looper first so that work posted there has run and logged before the log
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebNav")) {
			if (item.msg.startsWith(prefix)) {
				// Callers compare only the remainder; for example, with the prefix "UNHANDLED ",
				// "UNHANDLED ACTION: setTitle" gives "ACTION: setTitle".
				found.add(item.msg.substring(prefix.length()));
			}
		}
		return found;
	}

	@Test
	public void dispatchRefusesWhatItCannotRun() {
		// The object the page reaches as dgcNative; calling action on it does what a call from the
		// page's JavaScript would do.
		NativeObject page = (NativeObject) shadowOf(nav.mWebView).getJavascriptInterface("dgcNative");
		// Second child of contentLayout's first child; changeTitle below is expected to write to
		// it.
		TextView title = (TextView) ((ViewGroup) nav.contentLayout.getChildAt(0)).getChildAt(1);
		// Five messages that are malformed, lack an action or name one not run here. Together they
		// must give just two UNHANDLED lines and one logged exception, with no js: call, no title
		// change and the activity left open.
		for (String message : new String[] { "{\"actionName\":", "{}", "{\"title\":\"x\"}",
				"{\"actionName\":\"setTitle\",\"title\":\"x\"}", "{\"actionName\":\"getDeviceInfo\"}" }) {
			page.action(message);
		}
		assertEquals(List.of("MESSAGE TYPE", "ACTION: setTitle"), logs("UNHANDLED "));
		assertEquals(1, logs("Unhandled Exception: ").size());
		assertEquals(List.of(), logs("js:"));
		assertEquals("", title.getText().toString());
		assertFalse(nav.isFinishing());

		// A well-formed changeTitle sets the title once the main looper has run.
		page.action("{\"actionName\":\"changeTitle\",\"title\":\"Ranks\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ranks", title.getText().toString());
		// The same message arrives as a URL prefixed with DGC:. The title is checked with no idle,
		// so this path must set it without posting to the looper.
		shadowOf(nav.mWebView).getWebViewClient().shouldOverrideUrlLoading(nav.mWebView,
				"DGC:{\"actionName\":\"changeTitle\",\"title\":\"Deals\"}");
		assertEquals("Deals", title.getText().toString());
	}

	@Test
	public void tabBarSelectionRules() {
		TabBarLayout bar = new TabBarLayout(nav);
		bar.setListener(new TabBarLayout.TabListener(nav));
		Drawable meSelected = new ColorDrawable(2);
		bar.addTab("me", new ColorDrawable(1), meSelected, 0, true, false);
		Drawable gameNormal = new ColorDrawable(3), gameSelected = new ColorDrawable(4);
		bar.addTab("game", gameNormal, gameSelected, 9, true, false);
		// Only a null or empty tag is refused with IllegalArgumentException; unknown tags are
		// tested below and do not throw.
		for (String tag : new String[] { null, "" }) {
			try {
				bar.selectTab(tag);
				fail("selected " + tag);
			} catch (IllegalArgumentException expected) {
			}
		}
		// A popup placed in the content layout is expected to be removed and nulled by the next
		// selection.
		nav.popupView = new View(nav);
		nav.contentLayout.addView(nav.popupView);

		// A first selection swaps in the selected background and sets selectedTag, but it sends
		// nothing to the page.
		bar.selectTab("game");
		assertSame(gameSelected, bar.findTab("game").getBackground());
		assertNull(nav.popupView);
		assertEquals("game", bar.selectedTag);
		assertEquals(List.of(), logs("js:"));
		// Selecting the already-selected tab again sends onTabChanged('game',true), and clicking a
		// different tab sends onTabChanged('me',false), in that order.
		bar.selectTab("game");
		bar.findTab("me").performClick();
		assertEquals(List.of("dgc.onTabChanged('game',true)", "dgc.onTabChanged('me',false)"), logs("js:"));
		assertSame(meSelected, bar.findTab("me").getBackground());

		// An unknown tag leaves the selection on "me".
		bar.updateSelection("nope");
		assertEquals("me", bar.selectedTag);
		bar.updateSelection("game");
		assertEquals("game", bar.selectedTag);
		// "game" is still the second child, so updateSelection does not reorder tabs.
		assertEquals(1, bar.indexOfChild(bar.findTab("game")));

		bar.selectTab("me");
		assertSame(meSelected, bar.findTab("me").getBackground());
		assertSame(gameNormal, bar.findTab("game").getBackground());
		// Drawing the tab in its normal state into an 8x8 bitmap must not throw.
		bar.findTab("game").draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Removing an unknown tag removes nothing, so both tabs remain.
		bar.removeTab("nope", false);
		assertEquals(2, bar.getChildCount());
		bar.removeTab("me", false);
		// Selecting a tag that was removed must return without throwing.
		bar.selectTab("me");
	}
}
