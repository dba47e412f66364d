/*
 * Binds a string key to PaymentRecord.content for the property framework. The Property given must
 * be a PaymentRecord, or the cast throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringField;

final class PaymentContentProperty extends StringField
{
    PaymentContentProperty(String key)
    {
        super(key);
    }

    @Override
    public final void set(Property property, String value)
    {
        ((PaymentRecord)property).content = value;
    }

    @Override
    public final String get(Property property)
    {
        return ((PaymentRecord)property).content;
    }
}
