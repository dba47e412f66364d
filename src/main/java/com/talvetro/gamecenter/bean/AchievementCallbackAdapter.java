/*
 * Adapts a PlayerAchievement.AchievementListener to the request layer's RequestCallback. A
 * successful request becomes onUpdated, and the result object is dropped.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class AchievementCallbackAdapter
    implements RequestCallback
{
    private final PlayerAchievement.AchievementListener callback;

    AchievementCallbackAdapter(PlayerAchievement.AchievementListener listener)
    {
        this.callback = listener;
    }

    @Override
    public final void onSuccess(Object result)
    {
        // The listener may be null. Then both outcomes are ignored silently.
        if (this.callback != null)
            this.callback.onUpdated();
    }

    @Override
    public final void onFail(RequestError error)
    {
        if (this.callback != null)
            this.callback.onFail(error);
    }
}
