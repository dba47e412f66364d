/*
 * Binds a nested object to PlayerAchievement.achievement. setValue casts the given Property to
 * Achievement and stores it, and getValue returns it. Only a class is passed to
 * ObjectPropertyInfo.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.ObjectPropertyInfo;
import com.talvetro.gc.property.Property;

final class PlayerAchievementAchievementProperty extends ObjectPropertyInfo
{
    PlayerAchievementAchievementProperty(Class type)
    {
        super(type);
    }

    @Override
    public final void setValue(Property property, Property value)
    {
        ((PlayerAchievement)property).achievement = (Achievement)value;
    }

    @Override
    public final Property getValue(Property property)
    {
        return ((PlayerAchievement)property).achievement;
    }
}
