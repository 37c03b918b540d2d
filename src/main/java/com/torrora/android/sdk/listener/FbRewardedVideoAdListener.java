/*
 * Implementers handle all RewardedVideoAdListener events too; onRewardedVideoAdLoaded passes the
 * ad object to keep for showing.
 */
package com.torrora.android.sdk.listener;

import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Audience Network rewarded-video events, plus the loaded ad for the game to show.
 */
public interface FbRewardedVideoAdListener extends RewardedVideoAdListener {

    void onRewardedVideoAdLoaded(RewardedVideoAd ad);
}
