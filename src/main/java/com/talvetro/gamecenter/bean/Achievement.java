package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

/**
 * An achievement of the game, nested in a PlayerAchievement.
 */
public class Achievement extends Property
{
    private static final long serialVersionUID = 1L;

    @Override
    public String getRegisterName()
    {
        return "Achievement";
    }
}
