/*
 * Binds a string key to PaymentResult.cpId: set writes that field and get reads it. Any other
 * Property type makes the cast throw ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringField;

final class PaymentResultCpIdProperty extends StringField
{
    PaymentResultCpIdProperty(String key)
    {
        super(key);
    }

    @Override
    public final void set(Property property, String value)
    {
        ((PaymentResult)property).cpId = value;
    }

    @Override
    public final String get(Property property)
    {
        return ((PaymentResult)property).cpId;
    }
}
