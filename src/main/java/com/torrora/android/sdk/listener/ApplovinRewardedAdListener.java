/*
 * Implementers handle every MaxRewardedAdListener event, reward included, plus onRewardedAdLoaded,
 * which hands over the ad to show later.
 */
package com.torrora.android.sdk.listener;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * AppLovin MAX rewarded-ad events (with the reward), plus the loaded ad to pass back to
 * showRewardedAd.
 */
public interface ApplovinRewardedAdListener extends MaxRewardedAdListener {

    void onRewardedAdLoaded(MaxRewardedAd ad);
}
