/*
 * Binds a float key to PlayerAchievement.percentage: set writes that field and get reads it. Any
 * other Property type makes the cast throw ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.FloatField;
import com.talvetro.gc.property.Property;

final class PlayerAchievementPercentageProperty extends FloatField
{
    PlayerAchievementPercentageProperty(String key)
    {
        super(key);
    }

    @Override
    public final void set(Property property, float value)
    {
        ((PlayerAchievement)property).percentage = value;
    }

    @Override
    public final float get(Property property)
    {
        return ((PlayerAchievement)property).percentage;
    }
}
