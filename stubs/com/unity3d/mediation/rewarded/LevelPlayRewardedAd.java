// Stand-in for Unity LevelPlay: a rewarded ad.
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullscreenAdStandIn;

public final class LevelPlayRewardedAd extends LevelPlayFullscreenAdStandIn {
    private LevelPlayRewardedAdListener listener;

    public LevelPlayRewardedAd(String adUnitId) {
        super(adUnitId, "rewarded");
    }

    /** No placement is capped here: capping is server configuration, which the stand-in has none of. */
    public static boolean isPlacementCapped(String placementName) {
        return false;
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded(LevelPlayAdInfo info) {
        if (listener != null) listener.onAdLoaded(info);
    }

    @Override
    protected void onLoadFailed(LevelPlayAdError error) {
        if (listener != null) listener.onAdLoadFailed(error);
    }

    @Override
    protected void onDisplayed(LevelPlayAdInfo info) {
        if (listener != null) listener.onAdDisplayed(info);
    }

    @Override
    protected void onDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo info) {
        if (listener != null) listener.onAdDisplayFailed(error, info);
    }

    @Override
    protected void onClosed(LevelPlayAdInfo info) {
        if (listener != null) {
            // The reward is always named "reward" with amount 1 and comes on every close here;
            // LevelPlay takes it from the placement's settings and grants it only once earned.
            listener.onAdRewarded(new LevelPlayReward("reward", 1), info);
            listener.onAdClosed(info);
        }
    }
}
