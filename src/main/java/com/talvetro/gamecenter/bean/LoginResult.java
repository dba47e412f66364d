/*
 * Maps a player's game session to and from JSON. propertyClass builds a ClassInfo, registered as
 * "LoginResult", whose two entries read and write the public token and secret fields.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringPropertyInfo;

/**
 * The game session of a logged-in player: its token and secret.
 */
public class LoginResult extends Property
{
    private static final long serialVersionUID = 1L;
    /**
     * Used by both getRegisterName and the ClassInfo, so the two names always match.
     */
    private static final String REGISTER_NAME = "LoginResult";
    public String token;
    public String secret;

    @Override
    public String getRegisterName()
    {
        return REGISTER_NAME;
    }

    // JSON keys: token, secret
    public static ClassInfo propertyClass()
    {
        ClassInfo info = new ClassInfo(LoginResult.class, REGISTER_NAME);
        // Each entry casts its Property to LoginResult, so it works only on this type.
        info.properties.put("token", new StringPropertyInfo("token")
        {
            public void setValue(Property p, String value) { ((LoginResult)p).token = value; }
            public String getValue(Property p) { return ((LoginResult)p).token; }
        });
        info.properties.put("secret", new StringPropertyInfo("secret")
        {
            public void setValue(Property p, String value) { ((LoginResult)p).secret = value; }
            public String getValue(Property p) { return ((LoginResult)p).secret; }
        });
        return info;
    }
}
