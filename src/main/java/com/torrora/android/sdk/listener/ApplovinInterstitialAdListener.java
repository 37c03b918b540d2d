/*
 * Implementers handle every MaxAdListener event and onInterstitialAdLoaded, which hands over the
 * ad object needed to show the ad.
 */
package com.torrora.android.sdk.listener;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * AppLovin MAX interstitial events, plus the loaded ad to pass back to showInterstitialAd.
 */
public interface ApplovinInterstitialAdListener extends MaxAdListener {

    void onInterstitialAdLoaded(MaxInterstitialAd ad);
}
