/*
 * Wraps LevelPlay mediation for rewarded, interstitial and banner ads and reports each
 * impression's revenue to analytics. init reads the app key through AssetsUtils, registers one
 * impression listener and starts LevelPlay with the logged-in user's id; InitListenerProxy sets
 * the shared ready flag on success, and every load and show method returns silently until then.
 * Load methods build an ad, wrap the caller's listener in a proxy and start loading; show methods
 * check readiness and placement capping first. Impressions pass through onImpressionData to the
 * optional impressionListener and then to trackRevenue.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.torrora.android.sdk.IronSourceManager
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.firebase.HWFirebaseManager
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

object IronSourceAds {

    // Set once LevelPlay has initialised; ads are only loaded or shown after that
    private var ready = false
    /**
     * Optional extra receiver of impression data; it is called for each impression before revenue
     * is tracked.
     */
    private var impressionListener: LevelPlayImpressionDataListener? = null
    /**
     * Keeps the SDK impression listener from being added again when init is called more than once.
     */
    private var impressionsRegistered = false
    /**
     * Outside listener that InitListenerProxy forwards init results to after its own handling;
     * when null, results are only logged.
     */
    var initListener: LevelPlayInitListener? = null

    private fun onImpressionData(impressionData: LevelPlayImpressionData) {
        log("ImpressionDataListener")
        impressionListener?.onImpressionSuccess(impressionData)
        trackRevenue(impressionData)
    }

    /**
     * Also called by InitListenerProxy on success; passing false turns every load and show method
     * into a no-op again.
     */
    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun setImpressionListener(listener: LevelPlayImpressionDataListener?) {
        impressionListener = listener
    }

    private fun log(message: String) {
        Log.d("GSIronSource", message)
    }

    fun init(context: Context) {
        val appKey = AssetsUtils.getMetaString(context, "IronSource_AppKey")
        // Without a key LevelPlay is not started and ready is not set here, so all ad calls return
        // without effect.
        if (appKey.isNullOrEmpty()) return

        // Skip when the ironSource mediation SDK is not on the classpath
        try {
            Class.forName("com.ironsource.mediationsdk.IronSource")
        } catch (e: Exception) {
            log("no irons")
            return
        }

        // Registered before the first init only, so that impressions from the first ads already
        // reach trackRevenue, and each impression once.
        if (!impressionsRegistered) LevelPlay.addImpressionDataListener(LevelPlayImpressionDataListener { onImpressionData(it) })
        // Set after the check regardless, so a second init skips registration but still calls
        // LevelPlay.init again.
        impressionsRegistered = true
        // With no logged-in user, the null uid becomes an empty string before it goes into the
        // request.
        val uid = LoginDataManager.userData?.uid.orEmpty()
        val initRequest = LevelPlayInitRequest.Builder(appKey).withUserId(uid).build()
        log("init ironSource SDK with appKey: $appKey")
        LevelPlay.init(context, initRequest, InitListenerProxy())
    }

    /**
     * The ad is passed to callback before its listener is set and loading starts, so the caller
     * holds it for showRewardedAd by the time load events arrive. A null listener is allowed;
     * RewardedListenerProxy then drops the events.
     */
    fun loadRewardedAd(adId: String, listener: LevelPlayRewardedAdListener?, callback: IronSourceManager.RewardedAdCreatedListener) {
        if (!ready) return
        val rewardedAd = LevelPlayRewardedAd(adId)
        callback.onCreated(rewardedAd)
        rewardedAd.setListener(RewardedListenerProxy(listener))
        rewardedAd.loadAd()
    }

    /**
     * An empty placement shows the ad without a placement; a named one must also not be capped.
     * When neither condition lets the ad show, nothing is shown and nothing is logged.
     */
    fun showRewardedAd(activity: Activity, rewardedAd: LevelPlayRewardedAd, placement: String) {
        if (!ready) return
        if (placement.isNullOrEmpty()) {
            if (rewardedAd.isAdReady) rewardedAd.showAd(activity)
        } else {
            if (rewardedAd.isAdReady && !LevelPlayRewardedAd.isPlacementCapped(placement)) {
                rewardedAd.showAd(activity, placement)
            }
        }
    }

    fun loadInterstitialAd(adId: String, listener: LevelPlayInterstitialAdListener, callback: IronSourceManager.InterstitialAdCreatedListener) {
        if (!ready) return
        val interstitialAd = LevelPlayInterstitialAd(adId)
        callback.onCreated(interstitialAd)
        interstitialAd.setListener(InterstitialListenerProxy(listener))
        interstitialAd.loadAd()
    }

    /**
     * Same checks as showRewardedAd, but it logs the same message when the ad is not ready and
     * when the named placement is capped.
     */
    fun showInterstitialAd(activity: Activity, interstitialAd: LevelPlayInterstitialAd, placement: String) {
        if (!ready) return
        if (placement.isNullOrEmpty()) {
            if (interstitialAd.isAdReady) interstitialAd.showAd(activity)
            else log("Interstitial ad is not ready")
        } else {
            if (interstitialAd.isAdReady && !LevelPlayInterstitialAd.isPlacementCapped(placement)) {
                interstitialAd.showAd(activity, placement)
            } else {
                log("Interstitial ad is not ready")
            }
        }
    }

    /**
     * Unlike the other loaders there is no creation callback; the view is added to container
     * before loadAd, and each call adds another banner view, with none removed here. A null
     * placement becomes an empty placement name.
     */
    fun loadBannerAd(activity: Activity, adId: String, container: ViewGroup, size: LevelPlayAdSize, listener: LevelPlayBannerAdViewListener?, placement: String?) {
        if (!ready) return
        val config = LevelPlayBannerAdView.Config.Builder()
            .setAdSize(size)
            .setPlacementName(placement ?: "")
            .build()
        val bannerAdView = LevelPlayBannerAdView(activity, adId, config)
        bannerAdView.setBannerListener(BannerListenerProxy(listener))
        container.addView(bannerAdView)
        bannerAdView.loadAd()
    }

    private fun trackRevenue(impressionData: LevelPlayImpressionData) {
        // Missing revenue counts as 0.0. Each reporter below runs only when its metadata flag is
        // present, so one impression yields zero to three events, all in USD; for example, with
        // FA_Ad_Revenue and Adjust_Ad_Revenue present, a 0.002 impression sends a Firebase
        // ad_impression with value 0.002 and one Adjust entry, and no Facebook event.
        val revenue = impressionData.revenue ?: 0.0

        if (AssetsUtils.hasMetaData(SDKImpl.getInstance().context, "FA_Ad_Revenue")) {
            val params = Bundle().apply {
                putString("ad_platform", "ironSource")
                putString("ad_source", impressionData.adNetwork)
                putString("ad_format", impressionData.mediationAdUnitId)
                putString("ad_unit_name", impressionData.instanceName)
                putString("currency", "USD")
                putDouble("value", revenue)
            }
            HWFirebaseManager.getInstance().logCustomEvent("ad_impression", params)
        }

        if (AssetsUtils.hasMetaData(SDKImpl.getInstance().context, "FB_Ad_Revenue")) {
            val params = Bundle().apply {
                putString("fb_ad_network", impressionData.adNetwork)
                putString("fb_ad_placement", impressionData.placement)
                putString("fb_ad_type", impressionData.adFormat)
                putString("fb_currency", "USD")
            }
            // Revenue is passed as the event's value argument, not inside params.
            AnalyticsTracker.getTracker().logEvent("AdImpression", revenue, params)
        }

        if (AssetsUtils.hasMetaData(SDKImpl.getInstance().context, "Adjust_Ad_Revenue")) {
            val adjustAdRevenue = AdjustAdRevenue("ironsource_sdk").apply {
                setRevenue(revenue, "USD")
                setAdRevenueNetwork(impressionData.adNetwork)
                setAdRevenuePlacement(impressionData.placement)
                setAdRevenueUnit(impressionData.mediationAdUnitId)
                // Each callback stands for a single impression, hence a count of 1.
                setAdImpressionsCount(1)
            }
            Adjust.trackAdRevenue(adjustAdRevenue)
        }
    }

    /**
     * On success ready is set before initListener is told, so ad calls made from the outside
     * onInitSuccess already go through; on failure ready is left unchanged.
     */
    class InitListenerProxy : LevelPlayInitListener {
        override fun onInitFailed(error: LevelPlayInitError) {
            log("InitFailed: $error")
            initListener?.onInitFailed(error)
        }

        override fun onInitSuccess(configuration: LevelPlayConfiguration) {
            log("InitSuccess ${configuration.isAdQualityEnabled}")
            setReady(true)
            initListener?.onInitSuccess(configuration)
        }
    }

    /**
     * Forwards every callback unchanged to listener and drops them all when it is null.
     */
    class RewardedListenerProxy(private val listener: LevelPlayRewardedAdListener?) : LevelPlayRewardedAdListener {
        override fun onAdRewarded(reward: LevelPlayReward, info: LevelPlayAdInfo) {
            listener?.onAdRewarded(reward, info)
        }

        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            listener?.onAdClicked(adInfo)
        }

        override fun onAdClosed(adInfo: LevelPlayAdInfo) {
            listener?.onAdClosed(adInfo)
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, info: LevelPlayAdInfo) {
            listener?.onAdDisplayFailed(error, info)
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            listener?.onAdDisplayed(adInfo)
        }

        override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
            listener?.onAdInfoChanged(adInfo)
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            listener?.onAdLoadFailed(error)
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            listener?.onAdLoaded(adInfo)
        }
    }

    /**
     * Here listener is non-null; most callbacks run the interface's default super first, while
     * onAdDisplayed, onAdLoadFailed and onAdLoaded only forward.
     */
    class InterstitialListenerProxy(private val listener: LevelPlayInterstitialAdListener) : LevelPlayInterstitialAdListener {
        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            super.onAdClicked(adInfo)
            listener.onAdClicked(adInfo)
        }

        override fun onAdClosed(adInfo: LevelPlayAdInfo) {
            super.onAdClosed(adInfo)
            listener.onAdClosed(adInfo)
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
            super.onAdDisplayFailed(error, adInfo)
            listener.onAdDisplayFailed(error, adInfo)
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            listener.onAdDisplayed(adInfo)
        }

        override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
            super.onAdInfoChanged(adInfo)
            listener.onAdInfoChanged(adInfo)
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            listener.onAdLoadFailed(error)
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            listener.onAdLoaded(adInfo)
        }
    }

    /**
     * Listener may be null; every callback except onAdLoadFailed and onAdLoaded runs the
     * interface's default super before forwarding.
     */
    class BannerListenerProxy(private val listener: LevelPlayBannerAdViewListener?) : LevelPlayBannerAdViewListener {
        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            super.onAdClicked(adInfo)
            listener?.onAdClicked(adInfo)
        }

        override fun onAdCollapsed(adInfo: LevelPlayAdInfo) {
            super.onAdCollapsed(adInfo)
            listener?.onAdCollapsed(adInfo)
        }

        override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
            super.onAdDisplayFailed(adInfo, error)
            listener?.onAdDisplayFailed(adInfo, error)
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            super.onAdDisplayed(adInfo)
            listener?.onAdDisplayed(adInfo)
        }

        override fun onAdExpanded(adInfo: LevelPlayAdInfo) {
            super.onAdExpanded(adInfo)
            listener?.onAdExpanded(adInfo)
        }

        override fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {
            super.onAdLeftApplication(adInfo)
            listener?.onAdLeftApplication(adInfo)
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            listener?.onAdLoadFailed(error)
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            listener?.onAdLoaded(adInfo)
        }
    }
}
