/*
 * Wraps the AppLovin MAX SDK for rewarded, interstitial and banner ads, and reports each paid
 * impression's revenue to Adjust. initialize must run first. It sets the shared _sdkEnabled flag
 * only when the SDK class is present, the Applovin_Enable meta-data exists and an SDK key is
 * configured. The rewarded load and both show methods return early while that flag is false. Load
 * calls attach listener proxies that hand the loaded ad object back to the caller, who later
 * passes it to the matching show method.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxSegmentCollection
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.listener.ApplovinInterstitialAdListener
import com.torrora.android.sdk.listener.ApplovinRewardedAdListener
import kotlin.jvm.internal.Ref

object AppLovinAdManager {

    /**
     * Process-wide switch that stays false until initialize passes its checks; loadRewardedAd,
     * showRewardedAd and showInterstitialAd read it.
     */
    private var _sdkEnabled = false
    private var rewardedListener: ApplovinRewardedAdListener? = null

    fun initialize(context: Context) {
        try {
            // Probes for the SDK on the classpath; a missing class throws ClassNotFoundException,
            // which the catch turns into a logged no-op that leaves the flag false.
            Class.forName("com.applovin.sdk.AppLovinSdk")
            // Without the Applovin_Enable meta-data the SDK stays disabled even when it is
            // bundled.
            if (!AssetsUtils.hasMetaData(context, "Applovin_Enable")) return
            // The flag is set before the key is read; an empty applovin.sdk.key clears it again,
            // since AppLovinSdk.initialize is then never called.
            _sdkEnabled = true
        } catch (e: Exception) {
            Log.d("GSApplovin", "no sdk")
            return
        }
        val sdkKey = AssetsUtils.getMetaString(context, "applovin.sdk.key")
        if (TextUtils.isEmpty(sdkKey)) {
            _sdkEnabled = false
            return
        }
        val init = AppLovinSdkInitializationConfiguration.builder(sdkKey)
            .setMediationProvider("max")
            .setSegmentCollection(MaxSegmentCollection.builder().build())
            .build()
        // Initialization is asynchronous and the callback only logs; the enabled flag is already
        // true before it fires, so loads can be requested before the SDK reports success.
        AppLovinSdk.getInstance(context).initialize(init) { configuration -> onSdkInitialized(configuration) }
    }

    private fun onSdkInitialized(sdkConfiguration: AppLovinSdkConfiguration) {
        Log.d("GSApplovin", "init sdk success")
    }

    fun loadRewardedAd(
        activity: Activity,
        adUnitID: String,
        adListener: ApplovinRewardedAdListener?,
        revenueListener: MaxAdRevenueListener?
    ) {
        Log.d("GSApplovin", "loadAd $adUnitID")
        // While disabled the call is dropped silently, so adListener gets no callback at all, not
        // even a load failure.
        if (!_sdkEnabled) return
        // 保存listener
        rewardedListener = adListener
        val rewardedAd = MaxRewardedAd.getInstance(adUnitID)
        // A fresh counter for each call, shared with the proxy, so each loadRewardedAd call gets
        // its own budget of retries after failed loads.
        val retryCount = Ref.IntRef()
        rewardedAd.setListener(RewardedListenerProxy(adListener, rewardedAd, retryCount))
        // Wraps the caller's listener so Adjust tracking still happens when revenueListener is
        // null.
        rewardedAd.setRevenueListener(MaxAdRevenueListener { ad -> reportRevenue(revenueListener, ad) })
        rewardedAd.loadAd()
    }

    fun showRewardedAd(activity: Activity, rewardedAd: MaxRewardedAd, placement: String?) {
        if (!_sdkEnabled) return
        // Showing an ad that is not ready is skipped with only a log line, and the caller is not
        // notified.
        if (!rewardedAd.isReady) {
            Log.d("GSApplovin", "show RewardedAd not ready")
            return
        }
        // A null placement selects the overload without a placement, so the impression carries no
        // placement name.
        if (placement != null) {
            rewardedAd.showAd(placement, activity)
        } else {
            rewardedAd.showAd(activity)
        }
    }

    /**
     * 加载插屏广告
     * @param activity Activity上下文
     * @param adUnitID 广告单元ID
     * @param adListener 广告监听器
     * @param revenueListener 收益监听器
     */
    fun loadInterstitialAd(
        activity: Activity,
        adUnitID: String,
        adListener: ApplovinInterstitialAdListener?,
        revenueListener: MaxAdRevenueListener?
    ) {
        // A new instance is created for each call; the caller receives it through
        // onInterstitialAdLoaded and must keep it to pass to showInterstitialAd.
        val maxInterstitialAd = MaxInterstitialAd(adUnitID)
        maxInterstitialAd.setListener(InterstitialListenerProxy(adListener, maxInterstitialAd))
        maxInterstitialAd.setRevenueListener(MaxAdRevenueListener { ad -> reportRevenue(revenueListener, ad) })
        maxInterstitialAd.loadAd()
    }

    /**
     * 显示插屏广告
     * @param activity Activity上下文
     * @param interstitialAd 插屏广告对象
     * @param placement 广告位置标识
     */
    fun showInterstitialAd(
        activity: Activity,
        interstitialAd: MaxInterstitialAd,
        placement: String?
    ) {
        if (!_sdkEnabled) return
        // Unlike the rewarded path, this returns without logging and without notifying anyone.
        if (!interstitialAd.isReady) {
            return
        }
        if (placement != null) {
            interstitialAd.showAd(placement, activity)
        } else {
            interstitialAd.showAd(activity)
        }
    }

    /**
     * 加载Banner广告
     * @param activity Activity上下文
     * @param adUnitID 广告单元ID
     * @param placement 广告位置标识
     * @param adHeight 广告高度
     * @param adContainer 广告容器视图
     * @param adListener 广告监听器
     * @param revenueListener 收益监听器
     */
    fun loadBannerAd(
        activity: Activity,
        adUnitID: String,
        placement: String?,
        adHeight: Int,
        adContainer: ViewGroup,
        adListener: MaxAdViewAdListener?,
        revenueListener: MaxAdRevenueListener?
    ) {
        val adView = MaxAdView(adUnitID)
        adView.setListener(adListener)
        // 设置广告宽度为父容器宽度
        val width = FrameLayout.LayoutParams.MATCH_PARENT
        val height = adHeight

        // 设置广告高度和宽度
        adView.layoutParams = FrameLayout.LayoutParams(width, height)
        // The view is attached to the container before loadAd, so it is already in the layout
        // before any ad arrives.
        adContainer.addView(adView)
        // 设置收益监听器
        adView.setRevenueListener(MaxAdRevenueListener { ad -> reportRevenue(revenueListener, ad) })
        // A null placement leaves the banner without one.
        if (placement != null) {
            adView.setPlacement(placement)
        }
        adView.loadAd()
    }

    /**
     * Used by all three ad formats: reports to Adjust, then forwards to the optional listener.
     */
    private fun reportRevenue(listener: MaxAdRevenueListener?, ad: MaxAd) {
        trackAdRevenue(ad)
        listener?.onAdRevenuePaid(ad)
    }

    private fun trackAdRevenue(ad: MaxAd) {
        // Reporting is opt-in through the Adjust_Ad_Revenue meta-data, read from the SDKImpl
        // context rather than the activity passed to the load calls.
        if (AssetsUtils.hasMetaData(SDKImpl.getInstance().getContext(), "Adjust_Ad_Revenue")) {
            val adRevenue =
                AdjustAdRevenue("applovin_max_sdk")
            // ad.revenue is passed as-is, with the currency fixed to USD.
            adRevenue.setRevenue(ad.revenue, "USD")
            adRevenue.setAdRevenueNetwork(ad.networkName)
            adRevenue.setAdRevenueUnit(ad.getAdUnitId())
            adRevenue.setAdRevenuePlacement(ad.placement)
            Adjust.trackAdRevenue(adRevenue)
        }
    }
}
