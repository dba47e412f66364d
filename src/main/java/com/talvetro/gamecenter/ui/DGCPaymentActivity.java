/*
 * Runs one payment for its caller and returns the outcome through setResult. onCreate validates
 * the launch intent in checkArgs, which also copies order and product fields into instance state.
 * Only method 16 goes on to performCMMM, which shows a non-cancelable dialog and initialises the
 * Purchase singleton with a PurchaseListener. Any other method, or an invalid intent, returns
 * RESULT_ERROR at once. The static onPaymentSuccess and onPaymentFailure let other classes end the
 * activity with RESULT_SUCCESS or RESULT_ERROR.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import mm.purchasesdk.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import com.talvetro.gamecenter.config.AppConfig;

public class DGCPaymentActivity extends Activity {

    private static final String TAG = "DGCPaymentLibraryActivity";

    private static final int RESULT_SUCCESS = 110;

    private static final int RESULT_ERROR = 102;

    private static final int RESULT_PENDING = 111;

    private String orderId;

    private int paymentMethod;

    private String appId;

    private String appKey;

    private String extras;

    private int productType;

    private String productId;

    private int paymentType;

    private String productIdentifier;

    private float quantity;

    private float wapMoney;

    private String orderExtra;

    /**
     * Whatever value this holds when the result is built is returned as the "smsStatue" extra.
     */
    int smsStatus = 888;

    /**
     * Created on the thread that builds the activity, the main thread, so showToast can be called
     * from any thread.
     */
    private final Handler handler = new Handler();

    String payCode;

    static Context appContext;


    void showToast(String toastMessage, Object... args) {
        handler.post(new ShowFormattedToastTask(this, toastMessage, args));
    }

    void showToast(String toastMessage) {
        handler.post(new ShowMessageToastTask(this, toastMessage));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(layout, params);
        // Static, so the application context set here is shared by every instance of this
        // activity.
        appContext = getApplicationContext();
        Log.d("tt", "" + this);
        Intent intent = getIntent();
        // checkArgs must run first, because it sets paymentMethod and the appId, appKey and
        // payCode that performCMMM reads.
        if (!checkArgs(intent)) {
            Log.e(TAG, "unknown arguments from this activity");
            notifyPaymentTransactionError();
        } else {
            if (paymentMethod == 16) {// China Mobile MM payment
                performCMMM(this, intent);
            } else {
                notifyPaymentTransactionError();
            }
            if (!TextUtils.isEmpty(null)) {
                registerReceiver(payReceiver,
                        new IntentFilter((String) null));
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppConfig.DEBUG) {
            Log.i(TAG, "onActivityResult");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppConfig.DEBUG) {
            Log.i(TAG, "onDestroy");
        }
        paymentMethod =
                paymentType = -1;
        quantity =
                -1f;
        orderId = null;
        productIdentifier = null;
        unregisterReceivers();
    }

    private void unregisterReceivers() {
        if (!TextUtils.isEmpty(null)) {
            try {
                unregisterReceiver(payReceiver);
            } catch (Exception e) {
            }
        }
    }

    private BroadcastReceiver payReceiver =
            new SmsResultReceiver(this);

    /**
     * Every check runs even after one fails, so debug builds log all problems at once, and pass
     * only reports whether any check failed. Required values are method, type, a positive
     * wapMoney, a positive price and quantity, and a non-null name and desc; for example, price
     * 6.0 with quantity 0 fails. The order fields are copied whatever the outcome.
     */
    private boolean checkArgs(Intent intent) {
        boolean pass = true;
        float price;
        String name, desc;
        int method = intent.getIntExtra("method", -1);
        if (-1 == method) {
            if (AppConfig.DEBUG) {
                Log.e(TAG, "Unknown method " + method);
            }
            pass =
                    false;
        }
        int type = intent.getIntExtra("type", -1);
        if (-1 == type) {
            if (AppConfig.DEBUG) {
                Log.e(TAG, "Unknown type " + type);
            }
            pass =
                    false;
        }
        float wapMoney = intent.getFloatExtra("wapMoney", 0);
        if (wapMoney <= 0) {
            if (AppConfig.DEBUG) {
                Log.e(TAG, "wapMoney is not valid.");
            }
            pass =
                    false;
        }
        price =
                intent.getFloatExtra("price", 0);
        float quantity =
                intent.getFloatExtra("quantity", 0);
        if (price <= 0
                || quantity <= 0) {
            if (AppConfig.DEBUG) {
                Log.e(TAG, "Price or quantity or both two is not valid.");
            }
            pass =
                    false;
        }
        name =
                intent.getStringExtra("name");
        desc =
                intent.getStringExtra("desc");
        if (name == null
                || desc == null) {
            if (AppConfig.DEBUG) {
                Log.e(TAG, "Name and desc should not be null.");
            }
            pass =
                    false;
        }
        orderId =
                intent.getStringExtra("order.id");
        productIdentifier =
                intent.getStringExtra("product.identifier");
        productId =
                intent.getStringExtra("product_id");
        productType =
                intent.getIntExtra("product_type", -1);
        extras =
                intent.getStringExtra("extras");
        orderExtra =
                intent.getStringExtra("order.extra");
        // Values in the "extras" JSON override the product ids read just above. If extras is
        // absent or not JSON, or a key is missing, the exception is printed and whatever was read
        // before the failure stays.
        try {
            JSONObject o = new JSONObject(extras);
            productId =
                    o.getString("product_id");
            productIdentifier =
                    o.getString("product_identifier");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored even when pass is false, so an error result still echoes the caller's method,
        // type and amounts.
        this.paymentMethod = method;
        this.paymentType = type;
        this.quantity = quantity;
        this.wapMoney = wapMoney;
        switch (method) {
            // Method 16 needs a "codes" JSON with non-empty appId, appKey and payCode; optString
            // gives an empty string for a missing key, so any absent value shows a toast and
            // fails. Invalid JSON fails without a message outside debug builds.
            case 16: {
                try {
                    String codes = intent.getStringExtra("codes");
                    JSONObject o = new JSONObject(codes);
                    appId =
                            o.optString("appId");
                    appKey =
                            o.optString("appKey");
                    payCode =
                            o.optString("payCode");
                    if (TextUtils.isEmpty(appId)
                            || TextUtils.isEmpty(appKey)
                            || TextUtils.isEmpty(payCode)) {
                        showToast("该道具暂不支持移动MM购买");
                        pass = false;
                    }
                } catch (JSONException e) {
                    if (AppConfig.DEBUG) {
                        e.printStackTrace();
                    }
                    pass = false;
                }
            }
            break;
        }
        return pass;
    }

    /**
     * Echoes the saved state back so the caller can match the result to its order. The product
     * keys are added only when non-null, and they use "product.id" rather than the "product_id"
     * extra read in checkArgs. finish() comes after setResult, so this result is the one
     * delivered.
     */
    final void notifyPaymentTransaction(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("method", paymentMethod);
        intent.putExtra("type", paymentType);

        intent.putExtra("wapMoney", wapMoney);
        intent.putExtra("price", wapMoney);
        intent.putExtra("quantity", quantity);
        intent.putExtra("order.id", orderId);
        intent.putExtra("extras", extras);
        intent.putExtra("product_type", productType);
        intent.putExtra("order.extra", orderExtra);
        intent.putExtra("smsStatue", smsStatus);
        if (productId != null) {
            intent.putExtra("product.id", productId);
        }
        if (productIdentifier != null) {
            intent.putExtra("product.identifier", productIdentifier);
        }
        setResult(resultCode, intent);
        finish();
    }

    private void notifyPaymentTransactionError() {
        notifyPaymentTransaction(RESULT_ERROR);
    }

    private void notifyPaymentTransactionSuccess() {
        notifyPaymentTransaction(RESULT_SUCCESS);
    }

    static void onPaymentSuccess(DGCPaymentActivity activity) {
        activity.notifyPaymentTransactionSuccess();
    }

    static void onPaymentFailure(DGCPaymentActivity activity) {
        activity.notifyPaymentTransactionError();
    }

    private void performCMMM(Activity activity, Intent intent) {
        final Purchase purchase = Purchase.getInstance();
        // The dialog cannot be cancelled, so the user waits on the PurchaseListener, which
        // receives both the dialog and the Purchase instance.
        ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage("请求中...");
        progress.show();
        try {
            purchase.setAppInfo(appId, appKey);
            purchase.init(this, new PurchaseListener(this, progress, purchase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an asset under "OpeningAnimation/" as a drawable. A missing asset leaves the stream
     * null, decodeStream then returns null, and so does this method.
     */
    public Drawable getCMBaseDrawable(Context context, String name) {
        AssetManager assetManager = context.getAssets();
        InputStream strm = null;
        try {
            strm = assetManager.open("OpeningAnimation/" + name);
        } catch (IOException e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        Bitmap icon = BitmapFactory.decodeStream(strm);
        if (strm != null) {
            try {
                strm.close();
            } catch (IOException e) {
            }
        }
        if (icon != null) {
            return new BitmapDrawable(context.getResources(),
                    icon);
        }
        return null;
    }

}
