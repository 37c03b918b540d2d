// Stand-in for AppLovin MAX: the SDK object; initialization reports success on the main thread.
package com.applovin.sdk;

import android.content.Context;

import standin.AdScreen;

public final class AppLovinSdk {
    private static AppLovinSdk instance;
    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Stand-in only: the context that views made without one (MaxAdView) use. */
    public static synchronized Context standInContext() {
        if (instance == null) {
            throw new IllegalStateException("AppLovinSdk.getInstance(context) has not been called");
        }
        return instance.context;
    }

    /**
     * Always reports success and ignores the mediation provider and segments in the configuration;
     * only the SDK key is passed back.
     */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        AppLovinSdkConfiguration result = new AppLovinSdkConfiguration(configuration.getSdkKey());
        if (listener != null) {
            AdScreen.post(() -> listener.onSdkInitialized(result));
        }
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
