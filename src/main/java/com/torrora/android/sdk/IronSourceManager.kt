package com.torrora.android.sdk

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.account.login.IronSourceAds
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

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
        IronSourceAds.initListener = initListener
        IronSourceAds.setImpressionListener(impressionListener)
        IronSourceAds.init(context)
    }

    @JvmStatic
    fun loadRewardedAd(adId: String, listener: LevelPlayRewardedAdListener?, callback: RewardedAdCreatedListener) =
        IronSourceAds.loadRewardedAd(adId, listener, callback)

    @JvmStatic
    fun showRewardedAd(activity: Activity, ad: LevelPlayRewardedAd, placement: String) =
        IronSourceAds.showRewardedAd(activity, ad, placement)

    @JvmStatic
    fun loadInterstitialAd(adId: String, listener: LevelPlayInterstitialAdListener, callback: InterstitialAdCreatedListener) =
        IronSourceAds.loadInterstitialAd(adId, listener, callback)

    @JvmStatic
    fun showInterstitialAd(activity: Activity, ad: LevelPlayInterstitialAd, placement: String) =
        IronSourceAds.showInterstitialAd(activity, ad, placement)

    @JvmStatic
    fun loadBannerAd(
        activity: Activity, adId: String, container: ViewGroup, size: LevelPlayAdSize,
        listener: LevelPlayBannerAdViewListener?, placement: String?,
    ) = IronSourceAds.loadBannerAd(activity, adId, container, size, listener, placement)
}
