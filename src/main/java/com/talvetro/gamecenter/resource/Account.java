/*
 * Describes the login result to the property framework. propertyClass maps the key "id" to a
 * string field, and the keys "player" and "token" to nested Player and AccessToken objects. Each
 * entry sets or reads its field through a cast to Account.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ClassInfo;
import com.talvetro.gc.property.ObjectPropertyInfo;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringPropertyInfo;

/**
 * The login result: the account id, its player and the game's access token.
 */
public class Account extends Property {
	private static final long serialVersionUID = 1L;
	private static final String NAME = "Account";

	public String id;
	public Player player;
	public AccessToken token;

	@Override
	public String getRegisterName() {
		return NAME;
	}

	// JSON keys: id, player (a Player object), token (an AccessToken object)
	public static ClassInfo propertyClass() {
		ClassInfo info = new ClassInfo(Account.class, NAME);
		info.properties.put("id", new StringPropertyInfo("id") {
			public void setValue(Property p, String value) { ((Account) p).id = value; }
			public String getValue(Property p) { return ((Account) p).id; }
		});
		// Unlike the string entry, this one is built from the nested class rather than a key, so
		// only the map key carries the name "player". The setter casts the built value to Player.
		info.properties.put("player", new ObjectPropertyInfo(Player.class) {
			public void setValue(Property p, Property value) { ((Account) p).player = (Player) value; }
			public Property getValue(Property p) { return ((Account) p).player; }
		});
		info.properties.put("token", new ObjectPropertyInfo(AccessToken.class) {
			public void setValue(Property p, Property value) { ((Account) p).token = (AccessToken) value; }
			public Property getValue(Property p) { return ((Account) p).token; }
		});
		return info;
	}
}
