package com.account.login

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Logs each full-screen event of an interstitial, then passes it to the caller's callback. A null
 * callback is allowed and leaves only the log entry.
 */
class InterstitialFullScreenCallback(private val fullScreenContentCallback: FullScreenContentCallback?) : FullScreenContentCallback() {
    override fun onAdClicked() {
        // Called when a click is recorded for an ad.
        super.onAdClicked()
        Log.d("GSAdMobImpl", "onAdClicked")
        fullScreenContentCallback?.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        super.onAdDismissedFullScreenContent()
        Log.d("GSAdMobImpl", "onAdDismissedFullScreenContent")
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    /**
     * The message is logged first, and then the same AdError is forwarded, so the caller sees the
     * failure unaltered.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Called when ad fails to show.
        super.onAdFailedToShowFullScreenContent(adError)
        Log.d("GSAdMobImpl", "onAdFailedToShowFullScreenContent " + adError.message)
        fullScreenContentCallback?.onAdFailedToShowFullScreenContent(adError)
    }

    override fun onAdImpression() {
        // Called when an impression is recorded for an ad.
        super.onAdImpression()
        Log.d("GSAdMobImpl", "onAdImpression")
        fullScreenContentCallback?.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        // Called when ad is shown.
        super.onAdShowedFullScreenContent()
        Log.d("GSAdMobImpl", "onAdShowedFullScreenContent")
        fullScreenContentCallback?.onAdShowedFullScreenContent()
    }
}
