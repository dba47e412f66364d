/*
 * Holds the outcome of a purchase as a Property and describes how its serialized keys map onto
 * fields. registerProperties builds a definition under the registered name, pairing each key with
 * an accessor class. The framework then uses that definition to create and fill instances. The
 * nested listener interface is the callback contract for the purchase lifecycle.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyDefinition;
import com.talvetro.lib.internal.RequestCallback;

import java.util.HashMap;

public class PaymentResult extends Property
{
    /**
     * Assigned in the static block below. getRegisterName and registerProperties both read it, so
     * definitions and instances report the same name.
     */
    private static String REGISTER_NAME;
    private static final long serialVersionUID = 5412152933423619012L;
    private static final String PRODUCT_KEY = "product";
    private static final String ORDER_ID_KEY = "order_id";
    private static final String STATUS_KEY = "status";
    private static final String PAYMETHOD_KEY = "paymethod";
    private static final String CP_ID_KEY = "cp_id";
    private static final String CP_GROUP_ID_KEY = "cp_group_id";
    /**
     * The key text "extral_info" differs from the field name extraInfo. Registration repeats the
     * same literal, so both must change together or extraInfo stops being mapped.
     */
    private static final String EXTRA_INFO_KEY = "extral_info";
    private static final String SERVER_ID_KEY = "server_id";
    public Product product;
    public String orderId;
    public int status;
    public int paymethod;
    public String cpId;
    public String cpGroupId;
    public String extraInfo;
    public String serverId;

    static
    {
        REGISTER_NAME = "PaymentResult";
    }

    @Override
    public String getRegisterName()
    {
        return REGISTER_NAME;
    }

    public static PropertyDefinition registerProperties()
    {
        // The map keys below repeat the *_KEY constants as literals. A key renamed in one place
        // and not the other stops mapping that field.
        PropertyDefinition definition = new PaymentResultDescriptor(PaymentResult.class, REGISTER_NAME);
        HashMap properties = definition.properties;
        // Unlike the other entries, this accessor is built from the nested type Product.class
        // instead of a key string.
        properties.put("product", new PaymentResultProductProperty(Product.class));
        properties.put("order_id", new PaymentResultOrderIdProperty("order_id"));
        properties.put("status", new PaymentResultStatusProperty("status"));
        properties.put("paymethod", new PaymentResultPaymethodProperty("paymethod"));
        properties.put("cp_id", new PaymentResultCpIdProperty("cp_id"));
        properties.put("cp_group_id", new PaymentResultCpGroupIdProperty("cp_group_id"));
        properties.put("extral_info", new PaymentResultExtraInfoProperty("extral_info"));
        properties.put("server_id", new PaymentResultServerIdProperty("server_id"));
        return definition;
    }

    /**
     * As a RequestCallback it also receives onSuccess and onFail, beside the five purchase hooks.
     * STATE_CANCELLED, STATE_IDLE and STATE_DONE are the byte codes -1, 0 and 1.
     */
    public static abstract interface PaymentResultListener extends RequestCallback
    {
        public static final byte STATE_CANCELLED = -1;
        public static final byte STATE_IDLE = 0;
        public static final byte STATE_DONE = 1;

        public abstract void onPurchaseStarted();

        public abstract void onPurchaseSucceeded();

        public abstract void onPurchaseFailed();

        public abstract void onPurchaseCancelled();

        public abstract void onPurchaseRestored();
    }
}
