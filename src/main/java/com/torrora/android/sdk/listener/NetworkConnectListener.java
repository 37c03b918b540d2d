/*
 * A single method with no arguments, so a lambda can implement it.
 */
package com.torrora.android.sdk.listener;

/**
 * Told when the SDK could not reach its server on any of its hosts.
 */
public interface NetworkConnectListener {

    void onConnectionFailed();
}
