/*
 * Handles the reply to a batch achievement-percentage update. On success it tells the listener
 * first, then removes each sent achievement id from the current player's entries in
 * AchievementCache. Failures only reach the listener.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.achievement.AchievementCache;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

import java.util.List;

final class AchievementPercentageCallback
    implements RequestCallback
{
    private final PlayerAchievement.AchievementListener callback;
    /**
     * Raw list whose elements are cast to String when evicting. It must be non-null, because
     * onSuccess walks it even when no listener was given.
     */
    private final List achievementIds;

    AchievementPercentageCallback(PlayerAchievement.AchievementListener listener, List ids)
    {
        this.callback = listener;
        this.achievementIds = ids;
    }

    @Override
    public final void onSuccess(Object result)
    {
        if (this.callback != null)
            this.callback.onUpdated();
        // Eviction runs after onUpdated returns, so a listener reading the cache during that call
        // may still find the old entries.
        for (int i = 0; i < this.achievementIds.size(); i++)
            AchievementCache.getInstance(DGCInternal.getInstance().getContext()).remove(DGCInternal.getInstance().getPlayer().id, (String)this.achievementIds.get(i));
    }

    @Override
    public final void onFail(RequestError error)
    {
        if (this.callback != null)
            this.callback.onFail(error);
    }
}
