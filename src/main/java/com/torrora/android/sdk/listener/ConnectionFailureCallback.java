/*
 * One method with no arguments, so it can be implemented as a lambda.
 */
package com.torrora.android.sdk.listener;

/**
 * Told by the connection manager when a request failed on every host.
 */
public interface ConnectionFailureCallback {

    void onConnectionFailed();
}
