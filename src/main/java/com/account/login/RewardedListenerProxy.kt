/*
 * Forwards MAX rewarded-ad callbacks to an optional listener, logging each one, and retries failed
 * loads before reporting failure. The retry counter is a Ref.IntRef shared with the loadRewardedAd
 * call that built this proxy. The count therefore spans every retry of that load and is never
 * reset, even after a successful load.
 */
package com.account.login

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.torrora.android.sdk.listener.ApplovinRewardedAdListener
import kotlin.jvm.internal.Ref

class RewardedListenerProxy(
    private val listener: ApplovinRewardedAdListener?,
    private val ad: MaxRewardedAd,
    private val retryCount: Ref.IntRef
) : MaxRewardedAdListener {

    override fun onAdLoaded(adUnit: MaxAd) {
        Log.d("GSApplovin", "onAdLoaded")
        listener?.onAdLoaded(adUnit)
        // Hands over the MaxRewardedAd so the caller can later pass it to showRewardedAd.
        listener?.onRewardedAdLoaded(ad)
    }

    override fun onAdDisplayed(adUnit: MaxAd) {
        Log.d("GSApplovin", "onAdDisplayed")
        listener?.onAdDisplayed(adUnit)
    }

    override fun onAdHidden(adUnit: MaxAd) {
        Log.d("GSApplovin", "onAdHidden")
        listener?.onAdHidden(adUnit)
    }

    override fun onAdClicked(adUnit: MaxAd) {
        Log.d("GSApplovin", "onAdClicked")
        listener?.onAdClicked(adUnit)
    }

    override fun onAdLoadFailed(adUnit: String, error: MaxError) {
        // The counter starts at 0. Failures seen at 0 and 1 each schedule a retry and bump the
        // count, and the failure seen at 2 reaches the listener, which makes three load attempts
        // with two retries.
        if (retryCount.element < 2) {
            Log.d("GSApplovin", "onAdLoadFailed retry ${retryCount.element}")
            val handler = Handler(Looper.getMainLooper())
            // The reload runs 2000 ms later on the main thread against the same ad object, which
            // still has this proxy as its listener unless that was replaced, so the result comes
            // back here.
            handler.postDelayed({ RewardedListenerProxy.retryLoad(ad) }, 2000)
            retryCount.element++
            return
        }
        Log.d("GSApplovin", "onAdLoadFailed")
        listener?.onAdLoadFailed(adUnit, error)
    }

    override fun onAdDisplayFailed(adUnit: MaxAd, error: MaxError) {
        Log.d("GSApplovin", "onAdDisplayFailed")
        listener?.onAdDisplayFailed(adUnit, error)
    }

    override fun onUserRewarded(adUnit: MaxAd, reward: MaxReward) {
        Log.d("GSApplovin", "onUserRewarded ${reward.amount}  ${reward.label}")
        listener?.onUserRewarded(adUnit, reward)
    }

    companion object {
        fun retryLoad(ad: MaxRewardedAd) {
            loadAdInternal(ad)
        }

        private fun loadAdInternal(ad: MaxRewardedAd) {
            ad.loadAd()
        }
    }
}
