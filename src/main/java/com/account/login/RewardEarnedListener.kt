/*
 * Wraps the game's reward listener, so each AdMob reward is first logged and then handed to
 * AdMobImpl with the original listener.
 */
package com.account.login

import android.util.Log
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * Hands an AdMob reward on to the game's listener through AdMobImpl. mode: 0 rewarded ad,
 * 1 rewarded interstitial ad.
 */
class RewardEarnedListener(
    private val listener: OnUserEarnedRewardListener?,
    private val mode: Int,
) : OnUserEarnedRewardListener {

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // Any mode other than 0 is logged as an interstitial reward.
        Log.d("GSAdMobImpl", if (mode == 0) "rewarded ad reward" else "rewarded interstitial ad reward")
        AdMobImpl.forwardRewardEarned(listener, rewardItem)
    }
}
