// Stand-in for the TapTap SDK: SDK start-up; keeps the options for login.
package com.taptap.sdk.core;

import android.content.Context;

public final class TapTapSdk {
    private static TapTapSdkOptions options;

    private TapTapSdk() {}

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        options = sdkOptions;
    }

    /** Stand-in only: the options given to init, or null before it. */
    public static TapTapSdkOptions standInOptions() {
        return options;
    }
}
