/*
 * Describes an order created on the server and maps its eight JSON keys to fields.
 * registerProperties builds a PaymentRecordDescriptor registered as "PaymentRecord" and fills its
 * map. It binds two string keys inline and six through the package's own field classes.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyDefinition;
import com.talvetro.gc.property.StringField;
import com.talvetro.lib.internal.RequestCallback;

import java.util.HashMap;

/**
 * An order created on the server, kept in PaymentDB until its payment result arrives.
 */
public class PaymentRecord extends Property
{
    private static final long serialVersionUID = 1L;
    /**
     * Shared by getRegisterName and the descriptor, so registry lookups and instances carry the
     * same name.
     */
    private static final String REGISTER_NAME = "PaymentRecord";
    public String orderId;
    public String orderExtra;
    public float amount;
    public int code;
    public boolean flag;
    public float rate;
    public int status;
    public String content;

    @Override
    public String getRegisterName()
    {
        return REGISTER_NAME;
    }

    // JSON keys: order_id, order_extra, amount, code, flag, rate, status, content
    public static PropertyDefinition registerProperties()
    {
        PropertyDefinition definition = new PaymentRecordDescriptor(PaymentRecord.class, REGISTER_NAME);
        // The map's keys are JSON names; its values are binders that set or get the matching
        // PaymentRecord field.
        HashMap properties = definition.properties;
        // The inline binders cast their Property to PaymentRecord; any other type throws
        // ClassCastException.
        properties.put("order_id", new StringField("order_id")
        {
            public void set(Property property, String value) { ((PaymentRecord)property).orderId = value; }
            public String get(Property property) { return ((PaymentRecord)property).orderId; }
        });
        properties.put("order_extra", new StringField("order_extra")
        {
            public void set(Property property, String value) { ((PaymentRecord)property).orderExtra = value; }
            public String get(Property property) { return ((PaymentRecord)property).orderExtra; }
        });
        properties.put("amount", new PaymentAmountProperty("amount"));
        properties.put("code", new PaymentCodeProperty("code"));
        properties.put("flag", new PaymentFlagProperty("flag"));
        properties.put("rate", new PaymentRateProperty("rate"));
        properties.put("status", new PaymentStatusProperty("status"));
        properties.put("content", new PaymentContentProperty("content"));
        return definition;
    }

    /**
     * A successful request delivers the parsed record through onRecordSuccess. Failures come
     * through RequestCallback's onFail, as PaymentAPI.OrderCallback shows.
     */
    public static interface Callback extends RequestCallback
    {
        public abstract void onRecordSuccess(PaymentRecord record);
    }
}
