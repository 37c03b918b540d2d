// Stand-in for Meta Audience Network (com.facebook.ads): SDK start-up (nothing to set up here).
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {}

    /**
     * Does nothing in this stub, unlike Audience Network, which starts its SDK here.
     */
    public static void initialize(Context context) {
    }
}
