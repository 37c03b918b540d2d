/*
 * Wraps the Google Mobile Ads SDK for rewarded, interstitial, rewarded-interstitial and banner
 * ads. SDK initialization runs only when the manifest metadata allows it, and its completion
 * callback logs the adapter names and sets sInitialized. Each load method builds a fresh AdRequest
 * and passes the SDK a loader object, which attaches the paid-event listener to the loaded ad
 * before handing the ad to the caller's callback. The caller keeps the loaded ad and later passes
 * it to the matching show method. That method sets a logging full-screen callback wrapper on the
 * ad, then shows it, and does nothing when the ad is null.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

object AdMobImpl {
    /**
     * Becomes true when the SDK reports that initialization is complete. Nothing in this object
     * resets it.
     */
    private var sInitialized = false

    fun initialize(context: Context){
        // Initialization is skipped unless AssetsUtils reports the Admob_Enable key and the
        // application id string is non-empty. TextUtils.isEmpty treats null as empty, so a missing
        // id also skips it.
        if (AssetsUtils.hasMetaData(context, "Admob_Enable")){
            val applicationId = AssetsUtils.getMetaString(context, "com.google.android.gms.ads.APPLICATION_ID")
            if (!TextUtils.isEmpty(applicationId)) {
                MobileAds.initialize(context, InitCompleteListener())
            }
        }
    }

    /**
     * Initialization complete.
     */
    private class InitCompleteListener : OnInitializationCompleteListener{
        override fun onInitializationComplete(initializationStatus: InitializationStatus) {
            onInitComplete(initializationStatus)
        }
    }

    /**
     * Completion flows from InitCompleteListener to here and then to logInitStatus, which is where
     * the flag is set.
     */
    private fun onInitComplete(status: InitializationStatus) {
        logInitStatus(status)
    }

    private fun logInitStatus(status: InitializationStatus) {
        Log.d("GSAdMobImpl", " init status " + status.adapterStatusMap.keys)
        sInitialized = true
    }

    fun loadRewardedAd(context: Context, adUnitId: String, adLoadCallback: RewardedAdLoadCallback?,
                       onPaidEventListener: OnPaidEventListener?){
        // RewardedLoader sets the paid-event listener on the ad before forwarding it. The caller's
        // callback may be null, in which case the loaded ad is logged and then not delivered
        // anywhere.
        RewardedAd.load(context, adUnitId, AdRequest.Builder().build(),
            RewardedLoader(adLoadCallback, onPaidEventListener)
        )
    }


    fun showRewardedAd(activity: android.app.Activity, rewardedAd: RewardedAd?, fullScreenContentCallback: FullScreenContentCallback?,
                       onUserEarnedRewardListener: OnUserEarnedRewardListener?){
        // The wrapper callback is assigned before show, so it is in place for the showed and
        // impression events. With a null rewardedAd, both the assignment and show are skipped.
        rewardedAd?.fullScreenContentCallback = (RewardedFullScreenCallback(fullScreenContentCallback))
        // RewardEarnedListener gets 0 here and 1 in showRewardedInterstitialAd.
        rewardedAd?.show(activity,
            RewardEarnedListener(onUserEarnedRewardListener, 0)
        )
    }



    /**
     * Unlike the rewarded path, this load callback is non-null, so InterstitialLoader always
     * forwards both the loaded result and the failure result.
     */
    fun loadInterstitialAd(context: Context, adUnitId: String, adLoadCallback: InterstitialAdLoadCallback,
                           onPaidEventListener: OnPaidEventListener?){
        val adRequest = AdRequest.Builder().build()
        Log.d("GSAdMobImpl", "loadInterstitialAd")
        InterstitialAd.load(context, adUnitId, adRequest,
            InterstitialLoader(adLoadCallback, onPaidEventListener)
        )
    }

    fun showInterstitialAd(activity: Activity, mInterstitialAd: InterstitialAd?,
                           fullScreenContentCallback: FullScreenContentCallback?){
        Log.d("GSAdMobImpl", "showInterstitialAd")
        // The callback must be set before show() so that the show and dismiss events reach the
        // caller's callback through the logging wrapper.
        mInterstitialAd?.fullScreenContentCallback = (InterstitialFullScreenCallback(fullScreenContentCallback))
        mInterstitialAd?.show(activity)
    }

    fun loadRewardedInterstitialAd(context: Context, adUnitId: String, adLoadCallback: RewardedInterstitialAdLoadCallback,
                       onPaidEventListener: OnPaidEventListener?){
        // RewardedInterstitialLoader takes the paid listener first, which is the reverse of the
        // parameter order used by the other two loaders.
        RewardedInterstitialAd.load(context, adUnitId, AdRequest.Builder().build(),
            RewardedInterstitialLoader(onPaidEventListener, adLoadCallback)
        )
    }

    fun showRewardedInterstitialAd(activity: Activity, rewardedAd: RewardedInterstitialAd?,
                                   fullScreenContentCallback: FullScreenContentCallback?, onUserEarnedRewardListener: OnUserEarnedRewardListener?){
        rewardedAd?.fullScreenContentCallback = (RewardedInterstitialFullScreenCallback(fullScreenContentCallback))
        rewardedAd?.show(activity,
            RewardEarnedListener(onUserEarnedRewardListener, 1)
        )
    }

    fun loadBannerAd(adView: AdView?, adListener: AdListener?,
                           onPaidEventListener: OnPaidEventListener?){
        val adRequest = AdRequest.Builder().build()
        // The request is started before the two listeners are assigned. A null adView makes all
        // three steps no-ops.
        adView?.loadAd(adRequest)
        adView?.onPaidEventListener = (onPaidEventListener)
        // A wrapper is installed even when adListener is null, so the AdView always holds a
        // non-null listener.
        adView?.adListener = (AdListenerWrapper(adListener))
    }

    /**
     * Public entry for reward events. It logs through onUserEarnedReward and then forwards the
     * reward item, ignoring a null listener.
     */
    fun forwardRewardEarned(listener: OnUserEarnedRewardListener?, rewardItem: RewardItem) {
        onUserEarnedReward(listener, rewardItem)
    }

    private fun onUserEarnedReward(listener: OnUserEarnedRewardListener?, rewardItem: RewardItem) {
        Log.d("GSAdMobImpl", "onUserEarnedReward")
        listener?.onUserEarnedReward(rewardItem)
    }
}
