/*
 * Property definition whose factory returns a new, empty PaymentRecord on each call. The framework
 * can then fill its fields through the registered accessors.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyDefinition;

final class PaymentRecordDescriptor extends PropertyDefinition
{
    PaymentRecordDescriptor(Class type, String name)
    {
        super(type, name);
    }

    @Override
    public final Property factory()
    {
        return new PaymentRecord();
    }
}
