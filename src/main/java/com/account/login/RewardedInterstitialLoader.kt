/*
 * Adapts a rewarded-interstitial load result for the caller. A failure is logged and forwarded
 * unchanged. On success, the optional paid-event listener is attached to the ad first, and then
 * the ad is handed to the non-null caller callback.
 */
package com.account.login

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

/**
 * Note that the paid listener comes before the load callback here, unlike in InterstitialLoader
 * and RewardedLoader.
 */
class RewardedInterstitialLoader(private val onPaidEventListener: OnPaidEventListener?,
                                 private val adLoadCallback: RewardedInterstitialAdLoadCallback
) : RewardedInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Handle the error.
        Log.d("GSAdMobImpl", loadAdError.toString())
        adLoadCallback.onAdFailedToLoad(loadAdError)
    }

    override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
        Log.d("GSAdMobImpl", "Ad was loaded.")
        // A null listener clears any paid-event listener on the ad. The assignment happens before
        // the caller receives the ad.
        rewardedInterstitialAd.onPaidEventListener = onPaidEventListener
        adLoadCallback.onAdLoaded(rewardedInterstitialAd)
    }
}
