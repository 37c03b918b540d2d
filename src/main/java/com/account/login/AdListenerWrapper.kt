/*
 * Forwards the six ad events it overrides to an optional inner AdListener. When that listener is
 * null, each event is dropped.
 */
package com.account.login

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * This lets AdMobImpl.loadBannerAd give the AdView a listener object even when the caller supplied
 * none.
 */
class AdListenerWrapper(private val adListener: AdListener?) : AdListener() {

    override fun onAdClicked() {
        adListener?.onAdClicked()
    }

    override fun onAdClosed() {
        adListener?.onAdClosed()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adListener?.onAdFailedToLoad(adError)
    }

    override fun onAdImpression() {
        adListener?.onAdImpression()
    }

    override fun onAdLoaded() {
        adListener?.onAdLoaded()
    }

    override fun onAdOpened() {
        adListener?.onAdOpened()
    }
}
