// Stand-in for Google Mobile Ads (com.google.android.gms.ads): SDK start-up; reports itself ready on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

import standin.AdScreen;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Reports a single ready adapter and starts none, while Google Mobile Ads lists each
        // mediation adapter with its own state.
        AdapterStatus ready = () -> "ready";
        Map<String, AdapterStatus> adapters = Collections.singletonMap(MobileAds.class.getName(), ready);
        InitializationStatus status = () -> adapters;
        if (listener != null) {
            AdScreen.post(() -> listener.onInitializationComplete(status));
        }
    }
}
