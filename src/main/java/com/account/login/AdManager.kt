/*
 * Wraps the ad SDK for three ad formats, holding no state between calls. initialize first checks
 * by reflection that the ad library is on the classpath and only then initializes it with the
 * application context. Each load method builds a new ad object for the given placement and starts
 * loading it. Rewarded and interstitial loads attach a nested listener that logs every callback
 * and passes it on to the caller's optional listener. Once loading finishes, that listener also
 * hands over the ad object itself, so the caller can keep it and show it. Banner loads use no
 * listener.
 */
package com.account.login

import android.app.Activity
import android.util.Log
import android.view.ViewGroup

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.torrora.android.sdk.listener.FbInterstitialAdListener
import com.torrora.android.sdk.listener.FbRewardedVideoAdListener

object AdManager {

    /**
     * The reflective lookup runs before any call into the ad library, so a build without the
     * library only logs and returns instead of failing inside AudienceNetworkAds.
     */
    fun initialize(activity: Activity) {
        try {
            // 尝试加载Facebook Ads类
            Class.forName("com.facebook.ads.RewardedVideoAd");
        } catch (e: ClassNotFoundException) {
            // 如果找不到该类，初始化Facebook Ads模块失败，明确是没接入广告, 
            Log.d("GSMetaAdImpl", "no meta ad")
            return
        }

        // 如果成功，初始化AudienceNetworkAds
        AudienceNetworkAds.initialize(activity.applicationContext);

    }

    // 加载 RewardedVideo Ad
    fun loadRewardedVideo(activity: Activity, placementId: String, listener: FbRewardedVideoAdListener?) {

        // After this method returns, only the listener and whatever the caller keeps from
        // onRewardedVideoAdLoaded refer to this ad object.
        val rewardedVideoAd = RewardedVideoAd(activity, placementId)

        // Create a RewardedVideoAdListener
        val rewardedListener = RewardedListener(listener, rewardedVideoAd)

        // 加载广告
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedListener).build())
    }

    // 加载 Interstitial Ad
    fun loadInterstitialAd(activity: Activity, placementId: String, listener: FbInterstitialAdListener?) {

        var interstitialAd = InterstitialAd(activity, placementId)

        // Create a InterstitialAdListener
        val interstitialListener = InterstitialListener(listener, interstitialAd)

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build())

    }

    // 加载 Banner Ad
    fun loadBannerAd(activity: Activity, placementId: String, adSize: AdSize, viewGroup: ViewGroup) {

        // The view is added to the container before loadAd, so it is already in the layout when it
        // fills; load errors are not reported back because no listener is set.
        val adView = AdView(activity, placementId, adSize)
        viewGroup.addView(adView)
        adView.loadAd()

    }


    /**
     * Relays rewarded-video callbacks. When listener is null, callbacks are only logged.
     */
    class RewardedListener(
        private val listener: FbRewardedVideoAdListener?,
        private val rewardedVideoAd: RewardedVideoAd) : RewardedVideoAdListener {

        /**
         * Unlike the interstitial version, ad is nullable here and is passed on as received.
         */
        override fun onError(ad: Ad?, error: AdError) {
            Log.e("GSMetaAdImpl", "Rewarded video ad failed to load: ${error.getErrorMessage()}")
            listener?.onError(ad, error)
        }

        override fun onAdLoaded(ad: Ad) {
            Log.d("GSMetaAdImpl", "Rewarded video ad is loaded and ready to be displayed!")
            listener?.onAdLoaded(ad)
            // The generic onAdLoaded is sent first, then the typed callback carrying the ad object
            // needed to show the video.
            listener?.onRewardedVideoAdLoaded(rewardedVideoAd)
        }

        override fun onAdClicked(ad: Ad) {
            Log.d("GSMetaAdImpl", "Rewarded video ad clicked!")
            listener?.onAdClicked(ad)
        }

        override fun onLoggingImpression(ad: Ad) {
            Log.d("GSMetaAdImpl", "Rewarded video ad impression logged!")
            listener?.onLoggingImpression(ad)
        }

        override fun onRewardedVideoClosed() {
            Log.d("GSMetaAdImpl", "Rewarded video ad closed!")
            listener?.onRewardedVideoClosed()
        }

        override fun onRewardedVideoCompleted() {
            Log.d("GSMetaAdImpl", "Rewarded video completed!")
            listener?.onRewardedVideoCompleted()
        }
    }

    /**
     * Relays interstitial callbacks the same way as RewardedListener, including handing over the
     * loaded InterstitialAd.
     */
    class InterstitialListener(
        private val listener: FbInterstitialAdListener?,
        private val interstitialAd: InterstitialAd) : InterstitialAdListener {

        override fun onError(ad: Ad, adError: AdError) {
            Log.e("GSMetaAdImpl", "Interstitial ad failed to load: ${adError.getErrorMessage()}")
            listener?.onError(ad, adError)
        }

        override fun onAdLoaded(ad: Ad) {
            Log.d("GSMetaAdImpl", "Interstitial ad is loaded and ready to be displayed!")
            listener?.onAdLoaded(ad)
            listener?.onInterstitialAdLoaded(interstitialAd)
        }

        override fun onAdClicked(ad: Ad) {
            Log.d("GSMetaAdImpl", "Interstitial ad clicked!")
            listener?.onAdClicked(ad)
        }


        override fun onLoggingImpression(ad: Ad) {
            Log.d("GSMetaAdImpl", "Interstitial ad impression logged!")
            listener?.onLoggingImpression(ad)
        }

        override fun onInterstitialDisplayed(ad: Ad) {
            Log.e("GSMetaAdImpl", "Interstitial ad displayed.")
            listener?.onInterstitialDisplayed(ad)
        }

        override fun onInterstitialDismissed(ad: Ad) {
            Log.e("GSMetaAdImpl", "Interstitial ad dismissed.")
            listener?.onInterstitialDismissed(ad)
        }
    }

}
