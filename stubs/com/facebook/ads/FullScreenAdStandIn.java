// Stand-in for Meta Audience Network (com.facebook.ads): the part the rewarded video and interstitial ads share: asynchronous load
// and show on a plain full-screen view. Not a class of the real SDK.
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import standin.AdScreen;

public abstract class FullScreenAdStandIn implements Ad {
    private final Context context;
    private final String placementId;
    AdListener listener;
    private boolean loaded;

    FullScreenAdStandIn(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** An empty placement id fails; any other loads. Results arrive on the main thread. */
    void load(AdListener listener) {
        this.listener = listener;
        AdScreen.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) listener.onError(this, new AdError(1002, "Invalid placement id"));
                return;
            }
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    /** Shows the ad over the Activity it was made with; false when it is not loaded. */
    public boolean show() {
        if (!loaded || !(context instanceof Activity)) {
            return false;
        }
        boolean ok = AdScreen.show((Activity) context, "Ad " + placementId, this::onShown, this::onClosed);
        if (ok) {
            loaded = false;
        }
        return ok;
    }

    abstract void onShown();

    abstract void onClosed();
}
