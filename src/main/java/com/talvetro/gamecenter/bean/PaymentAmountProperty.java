/*
 * Binds a float key to PaymentRecord.amount so the property framework can read and write it. The
 * Property passed in must be a PaymentRecord, or the cast throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.FloatField;
import com.talvetro.gc.property.Property;

final class PaymentAmountProperty extends FloatField
{
    PaymentAmountProperty(String key)
    {
        super(key);
    }

    @Override
    public final void set(Property property, float value)
    {
        ((PaymentRecord)property).amount = value;
    }

    @Override
    public final float get(Property property)
    {
        return ((PaymentRecord)property).amount;
    }
}
