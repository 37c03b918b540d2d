// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the state of one adapter.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();
}
