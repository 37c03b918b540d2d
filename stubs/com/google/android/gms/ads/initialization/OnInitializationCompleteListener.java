// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the end of start-up.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
