// Stand-in for the TapTap SDK: the start-up settings.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    public final String clientId;
    public final String clientToken;
    public final int region;
    public boolean enableLog;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }
}
