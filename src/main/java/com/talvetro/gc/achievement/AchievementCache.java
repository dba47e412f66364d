package com.talvetro.gc.achievement;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Locally kept player achievements, one entry per player and achievement id.
 */
public final class AchievementCache {

	private final SharedPreferences prefs;

	private AchievementCache(Context context) {
		prefs = context.getSharedPreferences("dgc_achievement_cache", Context.MODE_PRIVATE);
	}

	/** The cache over the context's preferences, which Android itself keeps once per process. */
	public static AchievementCache getInstance(Context context) {
		return new AchievementCache(context);
	}

	/** Evicts the entry of this player's achievement, so it is read from the server next time. */
	public void remove(String playerId, String achievementId) {
		prefs.edit().remove(playerId + "/" + achievementId).commit();
	}
}
