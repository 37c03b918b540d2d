/*
 * A single method, so Java or Kotlin code can implement it as a lambda.
 */
package com.torrora.android.sdk.listener;

/**
 * Told when binding an email to the account fails, with the server's error code and message.
 */
public interface BindFailedListener {

    void onFailed(int code, String msg);
}
