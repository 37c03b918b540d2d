/*
 * Gives the game one call to start LevelPlay ads: init hands the game's listeners to IronSourceAds
 * and then starts it. The two fun interfaces let Kotlin or Java callers pass a lambda that
 * receives a created ad object.
 */
package com.torrora.android.sdk

import android.content.Context
import com.account.login.IronSourceAds
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd

/**
 * The game's entry to LevelPlay (ironSource) ads. A load hands the game its ad object at once
 * through the *CreatedListener; the game passes it back to show it. Nothing loads or shows
 * before init has succeeded (meta-data "IronSource_AppKey").
 */
object IronSourceManager {

    fun interface RewardedAdCreatedListener {
        fun onCreated(ad: LevelPlayRewardedAd)
    }

    fun interface InterstitialAdCreatedListener {
        fun onCreated(ad: LevelPlayInterstitialAd)
    }

    @JvmStatic
    fun init(context: Context, initListener: LevelPlayInitListener?, impressionListener: LevelPlayImpressionDataListener?) {
        // The init listener is set before IronSourceAds.init runs, so an outcome reported during
        // init reaches it.
        IronSourceAds.initListener = initListener
        IronSourceAds.setImpressionListener(impressionListener)
        IronSourceAds.init(context)
    }
}
