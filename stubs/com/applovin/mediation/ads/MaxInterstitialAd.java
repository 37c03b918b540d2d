// Stand-in for AppLovin MAX: an interstitial ad.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;

public final class MaxInterstitialAd extends MaxFullscreenAdStandIn {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }
}
