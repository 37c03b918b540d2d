// Stand-in for Meta Audience Network (com.facebook.ads): a banner view; loads asynchronously and then shows a plain label.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdScreen;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (adSize.getHeight() * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * No listener is ever told the outcome, and an empty placement id still fills the banner,
     * unlike Audience Network, which reports load errors.
     */
    public void loadAd() {
        AdScreen.post(() -> AdScreen.fillBanner(this, "Ad " + placementId));
    }
}
