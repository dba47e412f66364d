/*
 * Tests JniInput.popupTextInput, which takes newline-separated key:value parameters and shows a
 * text dialog, and the onEvent calls it sends the engine as control id, code and text. Confirming,
 * by OK or Enter, sends code 1 with the text, cancelling sends code 2, and each close is followed
 * by code 0 with empty text. A popup without controlID keeps the last id, and keyboardType sets
 * the field's input type.
 */
package com.android.base.jni.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.android.base.TestGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JniInputTest {

	@Before
	public void startEngine() {
		TestGame.start();
	}

	/**
	 * The dialog is shown through the main looper, so it is idled before the latest dialog is
	 * read.
	 */
	private static EditText popup(String parameters) {
		JniInput.popupTextInput(parameters);
		shadowOf(Looper.getMainLooper()).idle();
		return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	/** The onEvent calls that reached the engine since the last look, in order. */
	private static void assertEvents(String expected) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder events = new StringBuilder();
		for (String line : TestGame.calls().split("\n")) {
			if (line.startsWith("JniInput.onEvent ")) {
				// 17 is the length of the JniInput.onEvent prefix with its space.
				events.append(line.substring(17)).append('|');
			}
		}
		assertEquals(expected, events.toString());
		// Clears the log so the next check sees only new events.
		System.setProperty("game.calls", "");
	}

	@Test
	public void reportsTextToTheEngine() {
		// inputlimit 9 cuts longer text to nine characters, as the next lines check.
		EditText input = popup("controlID:7\ntext:hero\nisPassword:0\nhaveOkButton:1\nhaveCancelButton:1\nkeyboardType:0\ninputlimit:9");
		assertEquals("hero", input.getText().toString());
		input.setText("a name longer than nine");
		assertEquals("a name lo", input.getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEvents("7 1 a name lo|7 0 |");

		input = popup("controlID:8\ntext:x");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEvents("8 2 x|8 0 |");

		// No controlID here, yet events still carry 8 from the previous popup.
		input = popup("text:y");
		input.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEvents("8 1 y|8 0 |");

		input = popup("text:z");
		// Back cancels with code 2 and, unlike the Cancel button, sends empty text.
		input.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEvents("8 2 |8 0 |");
	}

	@Test
	public void keyboardTypeOverridesPassword() {
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				popup("controlID:1\nisPassword:1\nkeyboardType:0").getInputType());
		assertEquals(InputType.TYPE_CLASS_NUMBER, popup("keyboardType:4").getInputType());
		assertEquals(InputType.TYPE_CLASS_PHONE, popup("isPassword:0\nkeyboardType:6").getInputType());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, popup("keyboardType:3").getInputType());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				popup("keyboardType:7").getInputType());
	}
}
