/*
 * Adapts MAX interstitial callbacks to the caller's optional listener. Each callback is forwarded
 * unchanged, and nothing happens when the listener is null.
 */
package com.account.login

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.torrora.android.sdk.listener.ApplovinInterstitialAdListener

class InterstitialListenerProxy(
    private val listener: ApplovinInterstitialAdListener?,
    private val ad: MaxInterstitialAd
) : MaxAdListener {

    override fun onAdClicked(adUnit: MaxAd) {
        listener?.onAdClicked(adUnit)
    }

    override fun onAdDisplayFailed(adUnit: MaxAd, error: MaxError) {
        listener?.onAdDisplayFailed(adUnit, error)
    }

    override fun onAdDisplayed(adUnit: MaxAd) {
        listener?.onAdDisplayed(adUnit)
    }

    override fun onAdHidden(adUnit: MaxAd) {
        listener?.onAdHidden(adUnit)
    }

    override fun onAdLoadFailed(adUnit: String, error: MaxError) {
        listener?.onAdLoadFailed(adUnit, error)
    }

    override fun onAdLoaded(adUnit: MaxAd) {
        // After the generic load callback, it hands over the MaxInterstitialAd itself, which the
        // caller needs for AppLovinAdManager.showInterstitialAd.
        listener?.onAdLoaded(adUnit)
        listener?.onInterstitialAdLoaded(ad)
    }
}
