/*
 * Passes a class and register name unchanged to PropertyDefinition and adds nothing.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.PropertyDefinition;

final class PaymentResultDescriptor extends PropertyDefinition
{
    PaymentResultDescriptor(Class type, String name)
    {
        super(type, name);
    }
}
