// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a rewarded interstitial ad.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedInterstitialAd extends FullScreenAdStandIn {
    private RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        // The AdRequest is ignored here, and the ad loads for any ad unit id that is not empty.
        load(context, adUnitId, loadCallback, new RewardedInterstitialAd(adUnitId));
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        showAd(activity, onUserEarnedRewardListener);
    }
}
