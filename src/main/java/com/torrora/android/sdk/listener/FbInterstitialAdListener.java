/*
 * Implementers handle all InterstitialAdListener events too; onInterstitialAdLoaded passes the ad
 * object to keep for showing.
 */
package com.torrora.android.sdk.listener;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Audience Network interstitial events, plus the loaded ad for the game to show.
 */
public interface FbInterstitialAdListener extends InterstitialAdListener {

    void onInterstitialAdLoaded(InterstitialAd ad);
}
