/*
 * Binds an int key to PaymentRecord.status for the property framework. The Property given must be
 * a PaymentRecord, or the cast throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntField;
import com.talvetro.gc.property.Property;

final class PaymentStatusProperty extends IntField
{
    PaymentStatusProperty(String key)
    {
        super(key);
    }

    @Override
    public final void set(Property property, int value)
    {
        ((PaymentRecord)property).status = value;
    }

    @Override
    public final int get(Property property)
    {
        return ((PaymentRecord)property).status;
    }
}
