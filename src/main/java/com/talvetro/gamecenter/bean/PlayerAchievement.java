/*
 * Models one player's progress on one achievement and posts progress changes to the server. The
 * single-id method range-checks a fraction, then posts it. The batch method sends parallel lists
 * as JSON arrays to the same endpoint, and on success AchievementPercentageCallback evicts those
 * ids from the achievement cache. registerProperties maps each key to a field accessor under the
 * registered name.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.ui.CacheManager;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyDefinition;
import com.talvetro.lib.internal.RequestManager;
import com.talvetro.lib.internal.RequestCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PlayerAchievement extends Property
{
    private static String REGISTER_NAME = "PlayerAchievement";
    private static final long serialVersionUID = -5644309840931094540L;
    private static final String PLAYER_KEY = "player";
    private static final String CREATED_KEY = "created";
    private static final String UPDATED_KEY = "updated";
    /**
     * These two keys are not final. PERCENTAGE_KEY is also the request parameter name, so
     * reassigning it changes what both update methods send.
     */
    private static String ACHIEVEMENT_KEY = "achievement";
    private static String PERCENTAGE_KEY = "percentage";
    public Achievement achievement;
    public Player player;
    public float percentage;
    public Date created;
    public Date updated;

    @Override
    public String getRegisterName()
    {
        return REGISTER_NAME;
    }

    public static final void updatePercentage(String achievementId, float percentage, AchievementListener listener)
    {
        // Accepts 0 through 1 inclusive. For example, 0.75 passes and 1.2 throws before any
        // request is built.
        if ((percentage > 1.0F) || (percentage < 0.0F))
            throw new IllegalArgumentException("percentage should between 0 and 1");
        HashMap params = new HashMap();
        params.put("achievement_id", achievementId);
        // The float goes out as its String.valueOf text, for example 0.5F becomes "0.5".
        params.put(PERCENTAGE_KEY, String.valueOf(percentage));
        // Flags are OR-ed into one bitmask. On success this path only calls onUpdated and leaves
        // AchievementCache untouched, unlike the batch variant.
        RequestManager.request("POST", "playerachievements/update", params, RequestManager.FLAG_RETRY | RequestManager.FLAG_HEADERS | RequestManager.FLAG_SIGN, -1, new AchievementCallbackAdapter(listener));
    }

    /**
     * Values pair by position: achievementIds.get(i) goes with percentages.get(i). Unlike
     * updatePercentage, the 0 to 1 range is not checked on the client.
     */
    public static final void updatePercentages(List<String> achievementIds, List<Float> percentages, AchievementListener listener)
    {
        HashMap params = new HashMap();
        // Same parameter name as the single update, but the value is JSON array text from
        // CacheManager.toJsonArray.
        params.put("achievement_id", CacheManager.toJsonArray(achievementIds));
        params.put(PERCENTAGE_KEY, CacheManager.toJsonArray(percentages));
        // The callback keeps this same list and reads it when the response arrives. Changing the
        // list before then changes which ids are evicted.
        RequestManager.request("POST", "playerachievements/update", params, RequestManager.FLAG_RETRY | RequestManager.FLAG_HEADERS | RequestManager.FLAG_SIGN, -1, new AchievementPercentageCallback(listener, achievementIds));
    }

    public static final PropertyDefinition registerProperties()
    {
        // Keys are literals that must match the constants above, and the achievement and player
        // accessors are built from their nested types.
        PropertyDefinition definition = new PlayerAchievementDescriptor(PlayerAchievement.class, REGISTER_NAME);
        HashMap properties = definition.properties;
        properties.put("achievement", new PlayerAchievementAchievementProperty(Achievement.class));
        properties.put("player", new PlayerAchievementPlayerProperty(Player.class));
        properties.put("percentage", new PlayerAchievementPercentageProperty("percentage"));
        properties.put("created", new PlayerAchievementCreatedProperty("created"));
        properties.put("updated", new PlayerAchievementUpdatedProperty("updated"));
        return definition;
    }

    /**
     * Success arrives as onUpdated through the adapters. Failures arrive through the inherited
     * onFail.
     */
    public static abstract interface AchievementListener extends RequestCallback
    {
        public abstract void onUpdated();
    }
}
