/*
 * Single-callback result of an account unbind, where the text explains any code other than 1.
 */
package com.torrora.android.sdk.listener;

/**
 * The result of unbinding an account: code 1 on success, otherwise an error code (-1 cancelled,
 * -2 not logged in) with its message.
 */
public interface UserUnBindListener {

    void onResult(int code, String msg);
}
