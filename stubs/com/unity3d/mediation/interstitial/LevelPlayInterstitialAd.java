// Stand-in for Unity LevelPlay: an interstitial ad.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullscreenAdStandIn;

public final class LevelPlayInterstitialAd extends LevelPlayFullscreenAdStandIn {
    private LevelPlayInterstitialAdListener listener;

    public LevelPlayInterstitialAd(String adUnitId) {
        super(adUnitId, "interstitial");
    }

    /** No placement is capped here: capping is server configuration, which the stand-in has none of. */
    public static boolean isPlacementCapped(String placementName) {
        return false;
    }

    /**
     * Only load, load-failure, display, display-failure and close events reach this listener;
     * unlike the real SDK, clicks and ad-info changes are never reported.
     */
    public void setListener(LevelPlayInterstitialAdListener listener) {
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
        if (listener != null) listener.onAdClosed(info);
    }
}
