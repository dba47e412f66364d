package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyDefinition;

final class PaymentResultDescriptor extends PropertyDefinition
{
    PaymentResultDescriptor(Class type, String name)
    {
        super(type, name);
    }

    @Override
    public final Property factory()
    {
        return new PaymentResult();
    }
}
