/*
 * Base class an app extends to receive payment outcomes. The six product sync, purchase and
 * consume callbacks are abstract and must be implemented. The other hooks do nothing by default,
 * so a subclass overrides only the events it handles. Deprecated overloads sit beside longer ones
 * that also carry an order id, extra info or server id.
 */
package com.talvetro.gamecenter.payment;

import java.util.List;

public abstract class PaymentDelegate
{
    public static final int STATE_PAY_PAGE_COMPLETE = 1;
    public static final int STATE_PAY_PAGE_BRACK = 2;

    /**
     * The six abstract methods here and below are the minimum any concrete delegate must
     * implement.
     */
    public abstract void onProductsSynced(List<PayableProduct> products);

    public abstract void onProductsSyncFailed(PaymentError error);

    public abstract void onProductPurchased(PayableProduct product);

    public abstract void onProductPurchaseFailed(PayableProduct product, PaymentError error);

    public abstract void onProductConsumed(PayableProduct product);

    public abstract void onProductConsumeFailed(PayableProduct product, PaymentError error);

    public void onProductRedeemed(PayableProduct product)
    {
    }

    /**
     * Four-argument failure hook that is not deprecated, unlike the two-argument overload further
     * down.
     */
    public void onCustomProductBoughtFailed(String productId, String orderId, String extraInfo, String errorDetail)
    {
    }

    public void onCustomProductRedeemedFailed(String id, String errorDetail)
    {
    }

    @Deprecated
    public void onCustomProductBought(String id)
    {
    }

    @Deprecated
    public void onCustomProductBoughtFailed(String id, String error)
    {
    }

    public void onCustomProductRedeemed(String id)
    {
    }

    /**
     * Non-deprecated overload of onCustomProductBought that also receives the order id and extra
     * info.
     */
    public void onCustomProductBought(String productId, String orderId, String extraInfo)
    {
    }

    public void onPointsSpent(PayableProduct product)
    {
    }

    public void onProductRedeemedFailed(PayableProduct product, String errorDetail)
    {
    }

    public void onOffersPointsGot(int points)
    {
    }

    public void onOffersPointsGotFailed()
    {
    }

    public void onPointsSpentFailed(PayableProduct product)
    {
    }

    public void onPointsSpentOnCustomProduct(String id)
    {
    }

    public void onPointsSpentOnCustomProductFailed(String id)
    {
    }

    @Deprecated
    public void onVirtualMoneyBought(String id)
    {
    }

    @Deprecated
    public void onVirtualMoneyBoughtFailed(String id, String errorDetail)
    {
    }

    @Deprecated
    public void onVirtualMoneyBought(String id, String orderId)
    {
    }

    @Deprecated
    public void onVirtualMoneyBoughtFailed(String id, String orderId, String errorDetail)
    {
    }

    /**
     * This four-argument onVirtualMoneyBought and the five-argument failure method below are the
     * only virtual money hooks not marked deprecated. Their parameter keeps the spelling
     * extralInfo.
     */
    public void onVirtualMoneyBought(String id, String orderId, String extralInfo, String serverId)
    {
    }

    public void onVirtualMoneyBoughtFailed(String id, String orderId, String extralInfo, String serverId, String errorDetail)
    {
    }

    /**
     * No-op by default. Override it to react to the int type value.
     */
    public void onPayPageState(int type)
    {
    }
}
