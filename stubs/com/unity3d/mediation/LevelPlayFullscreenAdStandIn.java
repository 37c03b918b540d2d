// Stand-in for Unity LevelPlay: the part the rewarded and interstitial ads share: asynchronous load and
// show on a plain full-screen view. Not a class of the real SDK.
package com.unity3d.mediation;

import android.app.Activity;
import android.text.TextUtils;

import standin.AdScreen;

public abstract class LevelPlayFullscreenAdStandIn {
    private final String adUnitId;
    private final String adFormat;
    private boolean ready;

    protected LevelPlayFullscreenAdStandIn(String adUnitId, String adFormat) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isAdReady() {
        return ready;
    }

    /** An empty ad unit id fails; any other loads. Results arrive on the main thread. */
    public void loadAd() {
        AdScreen.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                onLoadFailed(new LevelPlayAdError(adUnitId, 1, "Invalid ad unit id"));
            } else {
                ready = true;
                onLoaded(new LevelPlayAdInfo(adUnitId, adFormat, null));
            }
        });
    }

    public void showAd(Activity activity) {
        showAd(activity, null);
    }

    /** Displayed and impression when shown; reward (rewarded ads) and closed when closed. */
    public void showAd(Activity activity, String placementName) {
        LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, adFormat, placementName);
        if (!ready) {
            onDisplayFailed(new LevelPlayAdError(adUnitId, 2, "Ad is not ready"), info);
            return;
        }
        // No clicks are ever reported here, so listeners' onAdClicked never runs; LevelPlay calls
        // it when the user taps the ad.
        boolean ok = AdScreen.show(activity, "Ad " + adUnitId, () -> {
            onDisplayed(info);
            LevelPlay.standInImpression(info);
        }, () -> onClosed(info));
        if (ok) {
            ready = false;
        } else {
            onDisplayFailed(new LevelPlayAdError(adUnitId, 3, "The activity cannot show the ad"), info);
        }
    }

    protected abstract void onLoaded(LevelPlayAdInfo info);

    protected abstract void onLoadFailed(LevelPlayAdError error);

    protected abstract void onDisplayed(LevelPlayAdInfo info);

    protected abstract void onDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo info);

    /** Rewarded ads give the reward here before closing. */
    protected abstract void onClosed(LevelPlayAdInfo info);
}
