// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;

public class InterstitialAd extends FullScreenAdStandIn {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        // The AdRequest is ignored here.
        load(context, adUnitId, loadCallback, new InterstitialAd(adUnitId));
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }
}
