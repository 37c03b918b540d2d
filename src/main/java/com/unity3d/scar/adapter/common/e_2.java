/*
 * Declares three operations, each taking an Android context, an ad request and a handler for one
 * ad format: interstitial, rewarded or banner. The banner operation also takes the target
 * BannerView plus a width and height, so implementations must handle all three formats.
 */
package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;
import com.unity3d.services.banners.BannerView;

public interface e_2 {
    void a( Context context,
            ads.AdRequest2 adRequest,
            ScarInterstitialAdHandler scarInterstitialAdHandler);
    void b(
           Context context,
           ads.AdRequest2 adRequest,
           ScarRewardedAdHandler scarRewardedAdHandler);

    /**
     * Loads a banner ad.
     */
    void c(
            Context context,
            BannerView bannerView,
            ads.AdRequest2 AdRequest2,
            int width,
            int height,
            ScarBannerAdHandler scarBannerAdHandler);
}
