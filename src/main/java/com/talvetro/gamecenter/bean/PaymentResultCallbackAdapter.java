/*
 * Wraps a PaymentResult.PaymentResultListener so the request layer can report a failed request to
 * it through onFail. A null listener makes both callbacks no-ops.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class PaymentResultCallbackAdapter
    implements RequestCallback
{
    private final PaymentResult.PaymentResultListener callback;

    PaymentResultCallbackAdapter(PaymentResult.PaymentResultListener listener)
    {
        this.callback = listener;
    }

    @Override
    public final void onSuccess(Object result)
    {
        if (this.callback != null)
        {
        }
    }

    @Override
    public final void onFail(RequestError error)
    {
        // Forwards the RequestError unchanged. The null check lets callers pass no listener at
        // all.
        if (this.callback != null)
            this.callback.onFail(error);
    }
}
