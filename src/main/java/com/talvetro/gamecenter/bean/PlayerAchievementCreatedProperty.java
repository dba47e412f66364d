/*
 * Binds a date key to PlayerAchievement.created: setValue stores the Date and getValue returns it.
 * Any other Property type makes the cast throw ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.DatePropertyInfo;
import com.talvetro.gc.property.Property;

import java.util.Date;

final class PlayerAchievementCreatedProperty extends DatePropertyInfo
{
    PlayerAchievementCreatedProperty(String key)
    {
        super(key);
    }

    @Override
    public final void setValue(Property property, Date value)
    {
        ((PlayerAchievement)property).created = value;
    }

    @Override
    public final Date getValue(Property property)
    {
        return ((PlayerAchievement)property).created;
    }
}
