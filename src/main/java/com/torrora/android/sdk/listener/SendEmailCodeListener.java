/*
 * Callback pair that ends an email-code request with either success or a numeric code and a
 * message.
 */
package com.torrora.android.sdk.listener;

/**
 * The result of sending a verification code to an email address.
 */
public interface SendEmailCodeListener {

    void onSuccess();

    void onFailure(int code, String msg);
}
