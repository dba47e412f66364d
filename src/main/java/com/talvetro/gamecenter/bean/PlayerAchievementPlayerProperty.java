/*
 * Binds a nested object to PlayerAchievement.player. setValue casts the given Property to Player
 * and stores it, and getValue returns it. Only a class is passed to ObjectPropertyInfo.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.property.ObjectPropertyInfo;
import com.talvetro.gc.property.Property;

final class PlayerAchievementPlayerProperty extends ObjectPropertyInfo
{
    PlayerAchievementPlayerProperty(Class type)
    {
        super(type);
    }

    @Override
    public final void setValue(Property property, Property value)
    {
        ((PlayerAchievement)property).player = (Player)value;
    }

    @Override
    public final Property getValue(Property property)
    {
        return ((PlayerAchievement)property).player;
    }
}
