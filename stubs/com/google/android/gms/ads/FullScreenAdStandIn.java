// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the part the rewarded, interstitial and rewarded interstitial ads share:
// asynchronous load and show on a plain full-screen view. Not a class of the real SDK.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.rewarded.RewardItem;

import standin.AdScreen;

public abstract class FullScreenAdStandIn {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAdStandIn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads on the main thread: an empty ad unit id fails, any other yields the ad. */
    protected static <T> void load(Context context, String adUnitId, AdLoadCallback<T> callback, T ad) {
        AdScreen.post(() -> {
            if (context == null || TextUtils.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /**
     * Shown: onAdShowedFullScreenContent, onAdImpression, paid event (no revenue here); closed:
     * reward (if a listener is given), then onAdDismissedFullScreenContent. An ad shows once.
     */
    protected void showAd(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            failToShow("The ad has already been shown.");
            return;
        }
        boolean ok = AdScreen.show(activity, "Ad " + adUnitId, () -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue("USD", 0));
            }
        }, () -> {
            if (rewardListener != null) {
                // The reward here is always amount 1 of type "reward"; the real SDK gives the
                // amount and type set for the ad unit.
                rewardListener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "reward";
                    }
                });
            }
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        if (ok) {
            shown = true;
        } else {
            failToShow("The activity cannot show the ad.");
        }
    }

    private void failToShow(String message) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                    new AdError(3, message, "com.google.android.gms.ads"));
        }
    }
}
