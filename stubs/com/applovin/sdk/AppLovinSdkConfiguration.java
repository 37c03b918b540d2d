// Stand-in for AppLovin MAX: the configuration handed back by initialization.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    private final String sdkKey;

    AppLovinSdkConfiguration(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getSdkKey() {
        return sdkKey;
    }
}
