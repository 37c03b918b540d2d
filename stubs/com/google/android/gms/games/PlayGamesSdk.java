// Stand-in for Play Games Services v2: SDK start-up.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {}

    public static void initialize(Context context) {
        // Only records the package name, which PlayGames then prefers over the activity's; the
        // real SDK does far more here.
        PlayGames.packageName = context.getPackageName();
    }
}
