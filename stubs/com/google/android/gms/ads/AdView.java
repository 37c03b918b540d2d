// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a banner view; loads asynchronously and then shows a plain label.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdScreen;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;

    public AdView(Context context) {
        super(context);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /**
     * No ad size or ad unit id is needed and loading never fails here; the real AdView throws if
     * they are unset when loadAd is called.
     */
    public void loadAd(AdRequest adRequest) {
        AdScreen.post(() -> {
            AdScreen.fillBanner(this, "Ad");
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue("USD", 0));
            }
        });
    }
}
