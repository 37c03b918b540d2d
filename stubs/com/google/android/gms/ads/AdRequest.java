// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad request (carries nothing here).
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest(Builder builder) {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
