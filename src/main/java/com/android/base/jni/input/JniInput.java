/*
 * Shows a text-entry dialog when native code asks for one, and sends the result back to native
 * code. popupTextInput parses a newline-separated key:value request into static fields, then posts
 * a task to the handler that builds an EditText and an AlertDialog from those fields. Enter, Back
 * and the optional buttons each call the native onEvent with the control id, an event code and the
 * text. init must run first, because it stores the Context the dialog is built with and calls
 * initJni. The request fields are static and are read later on the handler thread, so a second
 * request that arrives before the posted task runs overwrites the first request's settings.
 */
package com.android.base.jni.input;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

public class JniInput {

    /**
     * Keyboard type codes compared against the parsed keyboardType. Only URL, NAMEPHONEPAD,
     * NUMBERPAD and EMAILADDRESS change the input type; every other value falls through the
     * switch's default case.
     */
    static final int _KEYBOARD_DEFAULT = 0x0;
    static final int _KEYBOARD_ASCIICAPABLE = 0x1;
    static final int _KEYBOARD_NUMBER_AND_PUNCTUATION = 0x2;
    static final int _KEYBOARD_URL = 0x3;
    static final int _KEYBOARD_NUMBERPAD = 0x4;
    static final int _KEYBOARD_PHONEPAD = 0x5;
    static final int _KEYBOARD_NAMEPHONEPAD = 0x6;
    static final int _KEYBOARD_EMAILADDRESS = 0x7;
    static final int MAX_CHARS = 9;

    /**
     * Event codes passed as onEvent's second argument. Every outcome sends EVENT_RETURN or
     * EVENT_CANCEL first and then EVENT_HIDE with an empty string.
     */
    static final int EVENT_HIDE = 0;
    static final int EVENT_RETURN = 1;
    static final int EVENT_CANCEL = 2;

    static Context context;
    /**
     * Created with no Looper argument, so it is bound to the thread that initializes this class.
     * The dialog is built and shown on that thread.
     */
    static Handler handler = new Handler();

    static protected native void onEvent(int controlID, int event, String text);

    static protected native void initJni();

    static AlertDialog inputDialog;
    /**
     * The request fields below keep the last value parsed. A key left out of a request keeps the
     * value from the previous request, and controlId stays Integer.MIN_VALUE until some request
     * supplies it.
     */
    static int controlId = Integer.MIN_VALUE;
    static String text;
    static boolean isPassword;
    static boolean haveOkButton;
    static boolean haveCancelButton;
    static int keyboardType;
    static int inputlimit;

    public static void popupTextInput(String parameters) {

        Log.i("JniInput.popupTextInput", parameters);
        // Each substring index equals its prefix's length, for example 10 for "controlID:".
        // "controlID:3\ntext:abc\ninputlimit:20" sets controlId=3, text="abc" and inputlimit=20.
        // Lines with unknown prefixes are ignored. For the flags, a parsed 1 means true and any
        // other number means false. A non-numeric value makes parseInt throw before anything is
        // posted.
        String[] lines = parameters.split("\n");
        for (String one : lines) {
            if (one.startsWith("controlID:"))
                controlId = Integer.parseInt(one.substring(10));
            else if (one.startsWith("text:"))
                text = one.substring(5);
            else if (one.startsWith("isPassword:"))
                isPassword = Integer.parseInt(one.substring(11)) == 1 ? true : false;
            else if (one.startsWith("haveOkButton:"))
                haveOkButton = Integer.parseInt(one.substring(13)) == 1 ? true : false;
            else if (one.startsWith("haveCancelButton:"))
                haveCancelButton= Integer.parseInt(one.substring(17)) == 1 ? true : false;
            else if (one.startsWith("keyboardType:"))
                keyboardType = Integer.parseInt(one.substring(13));
            else if (one.startsWith("inputlimit:"))
                inputlimit = Integer.parseInt(one.substring(11));
        }

        handler.post(new Runnable() {
            public void run() {

                final EditText input = new EditText(context) {
                    // Enter sends the typed text and Back sends an empty cancel, and each then
                    // dismisses the dialog. inputDialog is already assigned, because key events
                    // can arrive only after show() has stored it.
                    @Override
                    public boolean onKeyUp(int keyCode, KeyEvent event) {
                        Log.i("input.onKeyUp", "keyCode:" + keyCode);
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            onEvent(controlId, EVENT_RETURN, getText().toString());
                            onEvent(controlId, EVENT_HIDE, "");
                            inputDialog.dismiss();

                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            onEvent(controlId, EVENT_CANCEL, "");
                            onEvent(controlId, EVENT_HIDE, "");
                            inputDialog.dismiss();
                        }
                        return super.onKeyUp(keyCode, event);
                    }
                };
                // setFilters runs before setText, so the initial text is also cut to inputlimit
                // characters. If no request ever sets inputlimit, it stays 0 and no text is
                // allowed.
                InputFilter filter = new InputFilter.LengthFilter(inputlimit);
                input.setFilters(new InputFilter[] { filter });
                input.setSingleLine();

                input.setText(text);
                // A keyboard type matched in the switch below replaces this input type completely,
                // so masking remains only for keyboard types that fall to the default case.
                if (isPassword) {
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                switch (keyboardType) {
                case _KEYBOARD_URL:
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                    break;
                case _KEYBOARD_NAMEPHONEPAD:
                    input.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case _KEYBOARD_NUMBERPAD:
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case _KEYBOARD_EMAILADDRESS:
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                default:
                    break;
                }

                AlertDialog.Builder inputDialogBuilder = new AlertDialog.Builder(context);
                inputDialogBuilder.setView(input);

                // The dialog closes itself after a button listener returns, so the button
                // listeners call no dismiss.
                if (haveOkButton) {
                    inputDialogBuilder.setPositiveButton(

                    "确认", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            Log.i("", "Dialog OK Clicked");
                            onEvent(controlId, EVENT_RETURN, input.getText().toString());
                            onEvent(controlId, EVENT_HIDE, "");

                        }

                    });
                }

                if (haveCancelButton) {
                    inputDialogBuilder.setNegativeButton("取消",

                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            Log.i("", "Dialog Cancel Clicked");
                            // Sends the current text along with EVENT_CANCEL, whereas the Back key
                            // sends an empty string.
                            onEvent(controlId, EVENT_CANCEL, input.getText().toString());
                            onEvent(controlId, EVENT_HIDE, "");
                        }

                    });
                }

                // Stored so that onKeyUp can dismiss this dialog.
                inputDialog = inputDialogBuilder.show();

            }

        });

    }

    public static void init(Context ctx) throws Exception {
        context = ctx;

        initJni();

    }

}
