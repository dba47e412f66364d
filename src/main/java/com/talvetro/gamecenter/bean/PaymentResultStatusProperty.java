/*
 * Binds an int key to PaymentResult.status: set writes that field and get reads it. Any other
 * Property type makes the cast throw ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntField;
import com.talvetro.gc.property.Property;

final class PaymentResultStatusProperty extends IntField
{
    PaymentResultStatusProperty(String key)
    {
        super(key);
    }

    @Override
    public final void set(Property property, int value)
    {
        ((PaymentResult)property).status = value;
    }

    @Override
    public final int get(Property property)
    {
        return ((PaymentResult)property).status;
    }
}
