/*
 * Binds a nested object to PaymentResult.product. setValue casts the given Property to Product and
 * stores it, and getValue returns it. The constructor hands ObjectPropertyInfo only a class, no
 * key.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gc.property.ObjectPropertyInfo;
import com.talvetro.gc.property.Property;

final class PaymentResultProductProperty extends ObjectPropertyInfo
{
    PaymentResultProductProperty(Class type)
    {
        super(type);
    }

    @Override
    public final void setValue(Property property, Property value)
    {
        ((PaymentResult)property).product = (Product)value;
    }

    @Override
    public final Property getValue(Property property)
    {
        return ((PaymentResult)property).product;
    }
}
