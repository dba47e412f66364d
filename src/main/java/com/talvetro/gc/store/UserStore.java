package com.talvetro.gc.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The local account store: the last player who logged in on this device and his name, and the id of
 * the player last logged in under each name.
 */
public final class UserStore {

	private static final String LAST_ID = "last_player_id";
	private static final String LAST_NAME = "last_player_name";

	private final SharedPreferences prefs;

	private UserStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("dgc_users", Context.MODE_PRIVATE);
	}

	/** The store is the application's shared preferences file, so every instance sees the same data. */
	public static UserStore getInstance(Context context) {
		return new UserStore(context);
	}

	/** The name of the last player, or null if none was stored. */
	public String getLastUsername() {
		return prefs.getString(LAST_NAME, null);
	}

	public void saveUser(String playerId, String nickname) {
		prefs.edit().putString(LAST_ID, playerId).putString(LAST_NAME, nickname).commit();
		saveUserId(nickname, playerId);
	}

	public void saveUserId(String name, String playerId) {
		prefs.edit().putString(LAST_ID + ":" + name, playerId).commit();
	}

	/** The id of the player last logged in under this name, or null. */
	public String getUserId(String name) {
		return prefs.getString(LAST_ID + ":" + name, null);
	}

	/** A new name for a player; it becomes the last name if that player was the last one. */
	public void saveNickname(String playerId, String nickname) {
		if (playerId != null && playerId.equals(prefs.getString(LAST_ID, null))) {
			prefs.edit().putString(LAST_NAME, nickname).commit();
			saveUserId(nickname, playerId);
		}
	}
}
