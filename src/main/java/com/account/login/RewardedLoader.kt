/*
 * Adapts a rewarded-ad load result for the caller. Errors are logged by message and then
 * forwarded. A loaded ad gets the optional paid-event listener before it is passed on.
 */
package com.account.login

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedLoader(private val adLoadCallback: RewardedAdLoadCallback?,
                     private val onPaidEventListener: OnPaidEventListener?
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Handle the error.
        Log.d("GSAdMobImpl", "onAdFailedToLoad " + loadAdError.message)
        // The callback is nullable here, so a load started without one only produces log output.
        adLoadCallback?.onAdFailedToLoad(loadAdError)
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        Log.d("GSAdMobImpl", "Ad was loaded.")
        // The listener is attached before forwarding so that the caller's ad already reports paid
        // events.
        rewardedAd.onPaidEventListener = onPaidEventListener
        adLoadCallback?.onAdLoaded(rewardedAd)
    }
}
