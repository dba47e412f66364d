/*
 * Binds a boolean key to PaymentRecord.flag for the property framework. The Property given must be
 * a PaymentRecord, or the cast throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.BooleanField;
import com.talvetro.gc.property.Property;

final class PaymentFlagProperty extends BooleanField
{
    PaymentFlagProperty(String key)
    {
        super(key);
    }

    @Override
    public final void set(Property property, boolean value)
    {
        ((PaymentRecord)property).flag = value;
    }

    @Override
    public final boolean get(Property property)
    {
        return ((PaymentRecord)property).flag;
    }
}
