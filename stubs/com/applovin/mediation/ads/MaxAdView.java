// Stand-in for AppLovin MAX: a banner view; loads asynchronously and then shows a plain label.
package com.applovin.mediation.ads;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

import standin.AdScreen;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;

    public MaxAdView(String adUnitId) {
        super(AppLovinSdk.standInContext());
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * Loads one banner and never refreshes it, unlike MAX banners, which refresh on their own by
     * default; the one load reports a single revenue event.
     */
    public void loadAd() {
        AdScreen.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, MaxFullscreenAdStandIn.error(-1, "Invalid ad unit id"));
                }
                return;
            }
            MaxAd ad = MaxFullscreenAdStandIn.ad(adUnitId, placement);
            AdScreen.fillBanner(this, "Ad " + adUnitId);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }
}
