// Stand-in for Adjust: there is no Adjust server here, so tracked ad revenue is logged.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    private Adjust() {}

    private static AdjustConfig config;

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d("Adjust", "initSdk " + adjustConfig.appToken + " " + adjustConfig.environment);
    }

    /** Sharing is sent only once the SDK is started. */
    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        if (config == null) return;
        Log.d("Adjust", "trackThirdPartySharing " + sharing.granularOptions);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        // The revenue is only logged, even before initSdk, while Adjust sends it to its servers.
        Log.d("Adjust", "trackAdRevenue " + adRevenue);
    }
}
