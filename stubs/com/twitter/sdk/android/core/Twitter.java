// Stand-in for Twitter Kit (X login): SDK start-up.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    private static String packageName;

    private Twitter() {}

    public static void initialize(Context context) {
        packageName = context.getPackageName();
    }

    /** Stand-in only: the app given to initialize; the SDK throws when used before it. */
    public static String standInApp() {
        if (packageName == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return packageName;
    }
}
