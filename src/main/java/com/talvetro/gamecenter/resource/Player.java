/*
 * Describes the logged-in player to the property framework. propertyClass registers two string
 * entries, "id" and "nickname", and one boolean entry, "has_password". Each reads or writes a
 * public field through a cast to Player.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.BooleanPropertyInfo;
import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringPropertyInfo;

/**
 * The logged-in player; hasPassword is true once the account has a password of its own.
 */
public class Player extends Property {
	private static final long serialVersionUID = 1L;
	private static final String NAME = "Player";

	public String id;
	public String nickname;
	public boolean hasPassword;

	@Override
	public String getRegisterName() {
		return NAME;
	}

	// JSON keys: id, nickname, has_password
	public static ClassInfo propertyClass() {
		ClassInfo info = new ClassInfo(Player.class, NAME);
		// Each anonymous entry is a separate subclass that holds only its own setter and getter.
		info.properties.put("id", new StringPropertyInfo("id") {
			public void setValue(Property p, String value) { ((Player) p).id = value; }
			public String getValue(Property p) { return ((Player) p).id; }
		});
		info.properties.put("nickname", new StringPropertyInfo("nickname") {
			public void setValue(Property p, String value) { ((Player) p).nickname = value; }
			public String getValue(Property p) { return ((Player) p).nickname; }
		});
		// The JSON key is snake_case while the field is hasPassword. As a primitive boolean, the
		// field is false until a value is set.
		info.properties.put("has_password", new BooleanPropertyInfo("has_password") {
			public void setValue(Property p, boolean value) { ((Player) p).hasPassword = value; }
			public boolean getValue(Property p) { return ((Player) p).hasPassword; }
		});
		return info;
	}
}
