package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyDefinition;

final class PlayerAchievementDescriptor extends PropertyDefinition
{
    PlayerAchievementDescriptor(Class type, String name)
    {
        super(type, name);
    }

    @Override
    public final Property factory()
    {
        return new PlayerAchievement();
    }
}
