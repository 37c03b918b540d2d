/*
 * A single method with no arguments, so it can be passed as a lambda.
 */
package com.torrora.android.sdk.listener;

/**
 * Told once when a flow (such as the Play review) is over, whatever its outcome.
 */
public interface CallBackListener {

    void onFinish();
}
