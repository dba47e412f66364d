/*
 * Passes a class and register name unchanged to PropertyDefinition and adds nothing of its own.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.PropertyDefinition;

final class PlayerAchievementDescriptor extends PropertyDefinition
{
    PlayerAchievementDescriptor(Class type, String name)
    {
        super(type, name);
    }
}
