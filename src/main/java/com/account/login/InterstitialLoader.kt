/*
 * Adapts an interstitial load result for the caller. A failure is logged and then forwarded. On
 * success, the paid-event listener is attached to the ad before the ad is passed to the caller's
 * callback.
 */
package com.account.login

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoader(
    private val adLoadCallback: InterstitialAdLoadCallback,
    private val onPaidEventListener: OnPaidEventListener?
) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Handle the error.
        Log.d("GSAdMobImpl", loadAdError.toString())
        adLoadCallback.onAdFailedToLoad(loadAdError)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        Log.d("GSAdMobImpl", "Ad was loaded.")
        // This is set before forwarding so that paid events are captured even if the caller shows
        // the ad directly inside onAdLoaded.
        interstitialAd.onPaidEventListener = onPaidEventListener
        adLoadCallback.onAdLoaded(interstitialAd)
    }
}
