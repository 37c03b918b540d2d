package com.account.login;

/**
 * Receives tracked events and product status for the given strings.
 */
public interface SdkEventSink {
    void onTrackEvent(String uuid, String s1, String s2, String s3);

    void onProductStatus(String status, int id);
}
