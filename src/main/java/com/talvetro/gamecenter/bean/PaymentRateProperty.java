/*
 * Binds a float key to PaymentRecord.rate for the property framework. The Property given must be a
 * PaymentRecord, or the cast throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.FloatField;
import com.talvetro.gc.property.Property;

final class PaymentRateProperty extends FloatField
{
    PaymentRateProperty(String key)
    {
        super(key);
    }

    @Override
    public final void set(Property property, float value)
    {
        ((PaymentRecord)property).rate = value;
    }

    @Override
    public final float get(Property property)
    {
        return ((PaymentRecord)property).rate;
    }
}
