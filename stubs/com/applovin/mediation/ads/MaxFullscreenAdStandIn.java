// Stand-in for AppLovin MAX: the part the rewarded and interstitial ads share: asynchronous load and show
// on a plain full-screen view. Not a class of the real SDK.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import standin.AdScreen;

public abstract class MaxFullscreenAdStandIn {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    MaxFullscreenAdStandIn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    /** An empty ad unit id fails; any other loads. Results arrive on the main thread. */
    public void loadAd() {
        AdScreen.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, error(-1, "Invalid ad unit id"));
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(ad(null));
        });
    }

    public void showAd(Activity activity) {
        showAd(null, activity);
    }

    /** Displayed and revenue when shown; reward (rewarded ads) and hidden when closed. */
    public void showAd(String placement, Activity activity) {
        MaxAd ad = ad(placement);
        if (!ready) {
            if (listener != null) listener.onAdDisplayFailed(ad, error(-24, "Ad is not ready"));
            return;
        }
        boolean ok = AdScreen.show(activity, "Ad " + adUnitId, () -> {
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        }, () -> {
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, reward());
            }
            if (listener != null) listener.onAdHidden(ad);
        });
        if (ok) {
            ready = false;
        } else if (listener != null) {
            listener.onAdDisplayFailed(ad, error(-23, "The activity cannot show the ad"));
        }
    }

    MaxAd ad(String placement) {
        return ad(adUnitId, placement);
    }

    static MaxAd ad(String adUnitId, String placement) {
        return new MaxAd() {
            @Override
            public double getRevenue() {
                // Revenue is always 0 and the network name is a fixed label in this stub, while
                // MAX reports the real network and what the impression earned.
                return 0;
            }

            @Override
            public String getNetworkName() {
                return "stand-in";
            }

            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public String getPlacement() {
                return placement;
            }
        };
    }

    private static MaxReward reward() {
        return new MaxReward() {
            @Override
            public int getAmount() {
                // Every rewarded ad gives the same fixed reward here (amount 1, label "reward"),
                // whatever the ad unit, unlike MAX, where the reward comes from the ad unit's
                // settings.
                return 1;
            }

            @Override
            public String getLabel() {
                return "reward";
            }
        };
    }

    static MaxError error(int code, String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
