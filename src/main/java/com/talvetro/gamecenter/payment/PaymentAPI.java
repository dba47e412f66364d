/*
 * Runs the game's purchase flow against the server. showChargeView stores extraInfo and serverId
 * and opens the charge page, and createOrder posts the page's order with those values attached.
 * OrderCallback parses the reply, stores the record in PaymentDB and reports to the caller on the
 * main thread. onPaymentResult deletes settled orders from PaymentDB and tells the delegate
 * whether the purchase succeeded. syncProductsInternal fetches the product list and hands the
 * parsed products, or an error, to the same delegate.
 */
package com.talvetro.gamecenter.payment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvetro.gamecenter.bean.PaymentRecord;
import com.talvetro.gamecenter.ui.DGCWebNav;
import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestManager;
import com.talvetro.lib.parser.ParserFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Process-wide payment entry, like PaymentDB: the first context passed here wins. The extraInfo
 * given to showChargeView comes back with the result of the order made under it, the serverId of
 * the latest showChargeView with every result.
 */
public class PaymentAPI
{
    /**
     * Any other resultCode, including Activity.RESULT_CANCELED (0), counts as a failure in
     * onPaymentResult.
     */
    private static final int RESULT_SUCCESS = 110;
    private static final int RESULT_PENDING = 111;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PaymentAPI instance;
    private final Context context;
    private PaymentDelegate delegate;
    private boolean closeChargeView;
    private String extraInfo;
    private String serverId;

    private PaymentAPI(Context context)
    {
        // Holding the application context means the instance keeps no reference to the activity it
        // was created from.
        this.context = context.getApplicationContext();
    }

    /**
     * Once the instance exists, later calls ignore their argument.
     */
    public static PaymentAPI getInstance(Context context)
    {
        if (instance == null)
            instance = new PaymentAPI(context);
        return instance;
    }

    public void setDelegate(PaymentDelegate delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Only stored here and read back through getCloseChargeViewFlag; nothing in this class acts on
     * it.
     */
    public void closeChargeViewAfterPuchase(boolean close)
    {
        this.closeChargeView = close;
    }

    public boolean getCloseChargeViewFlag()
    {
        return this.closeChargeView;
    }

    public void showChargeView(String extraInfo, String serverId)
    {
        // Both values stay until the next showChargeView, so createOrder and onPaymentResult use
        // those of the latest charge view.
        this.extraInfo = extraInfo;
        this.serverId = serverId;
        // Opened from the SDK's context, like DGC.showDashboard
        Context sdkContext = DGCInternal.getInstance().getContext();
        Intent intent = new Intent(sdkContext, DGCWebNav.class);
        // Names charge.html as the page to open; DGC.showDashboard starts the same activity
        // without this extra.
        intent.putExtra("entrance", "charge.html");
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sdkContext.startActivity(intent);
    }

    public void syncProductsInternal()
    {
        // A GET with no parameters, sending headers only, without the retry and signing flags that
        // createOrder uses.
        RequestManager.request("GET", "products/list", new HashMap<String, String>(), RequestManager.FLAG_HEADERS, -1, new ProductsCallback());
    }

    /**
     * Sends the charge page's order to the server; the created record is kept in PaymentDB until
     * its result is known.
     */
    public void createOrder(HashMap<String, String> params, PaymentRecord.Callback callback)
    {
        // When extraInfo is null, neither key is sent, even if a serverId was stored. The caller's
        // map is changed in place.
        if (this.extraInfo != null)
        {
            params.put("extral_info", this.extraInfo);
            params.put("server_id", this.serverId);
        }
        // The flags are combined with bitwise OR, so the order request is retried, carries headers
        // and is signed.
        RequestManager.request("POST", "orders/create", params, RequestManager.FLAG_RETRY | RequestManager.FLAG_HEADERS | RequestManager.FLAG_SIGN, -1, new OrderCallback(callback));
    }

    /**
     * Takes DGCPaymentActivity's result: 110 success, 111 pending (the order stays in PaymentDB),
     * anything else a failure.
     */
    public void onPaymentResult(int resultCode, Intent data)
    {
        // With null data all three values are null: no PaymentDB entry is deleted and the delegate
        // receives null ids.
        String orderId = data == null ? null : data.getStringExtra("order.id");
        String productId = data == null ? null : data.getStringExtra("product.id");
        String extraInfo = data == null ? null : data.getStringExtra("order.extra");
        // A missing or empty extra falls back to the extraInfo of the latest showChargeView.
        if (TextUtils.isEmpty(extraInfo))
            extraInfo = this.extraInfo;
        // Only a pending result keeps the stored order. For example, 111 keeps it, while 110 or 0
        // deletes it.
        if (orderId != null && resultCode != RESULT_PENDING)
            PaymentDB.getInstance(this.context).deleteRequestOrder(orderId);
        // The PaymentDB cleanup above runs even when no delegate is set.
        if (this.delegate == null)
            return;
        // For example, 110 reaches onVirtualMoneyBought, 111 reaches the failure callback with
        // "payment pending", and 0 gets "payment failed".
        if (resultCode == RESULT_SUCCESS)
            this.delegate.onVirtualMoneyBought(productId, orderId, extraInfo, this.serverId);
        else
            this.delegate.onVirtualMoneyBoughtFailed(productId, orderId, extraInfo, this.serverId, resultCode == RESULT_PENDING ? "payment pending" : "payment failed");
    }

    /**
     * The charge view's callbacks close its dialog and start the payment activity, so they are
     * handed to the main thread.
     */
    private final class OrderCallback implements RequestCallback, Runnable
    {
        private final PaymentRecord.Callback callback;
        private PaymentRecord record;
        private RequestError error;

        OrderCallback(PaymentRecord.Callback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object result)
        {
            // A parse or save failure becomes a RequestError carrying the exception text, so the
            // caller gets exactly one of success or fail.
            try
            {
                // 121 is the parser PaymentDB reads the stored records back with
                this.record = (PaymentRecord)ParserFactory.create(121, (String)result).parse();
                // The raw response string is stored under its order id, so PaymentDB can parse it
                // again later.
                PaymentDB.getInstance(context).saveRequestOrder(this.record.orderId, (String)result);
            }
            catch (Exception ex)
            {
                this.error = new RequestError();
                this.error.message = ex.toString();
            }
            // Both outcomes post this object; run picks one by whether error is set.
            DGCInternal.getInstance().postToMain(this);
        }

        @Override
        public void onFail(RequestError error)
        {
            this.error = error;
            DGCInternal.getInstance().postToMain(this);
        }

        @Override
        public void run()
        {
            if (this.error == null)
                this.callback.onRecordSuccess(this.record);
            else
                this.callback.onFail(this.error);
        }
    }

    private final class ProductsCallback implements RequestCallback
    {
        @Override
        public void onSuccess(Object result)
        {
            // Each array element becomes one PayableProduct. A missing field gets the org.json
            // defaults: an empty string, or NaN for the price.
            List<PayableProduct> products = new ArrayList<PayableProduct>();
            try
            {
                JSONArray array = new JSONArray((String)result);
                for (int i = 0; i < array.length(); i++)
                    products.add(new PayableProduct(array.getJSONObject(i)));
            }
            catch (Exception ex)
            {
                // A parse error reports code -1 with the exception text, and any products parsed
                // so far are dropped.
                if (delegate != null)
                    delegate.onProductsSyncFailed(new PaymentError(-1, ex.toString()));
                return;
            }
            if (delegate != null)
                delegate.onProductsSynced(products);
        }

        @Override
        public void onFail(RequestError error)
        {
            // The request's error code and message are copied into a PaymentError for the
            // delegate.
            if (delegate != null)
                delegate.onProductsSyncFailed(new PaymentError(error.code, error.message));
        }
    }
}
