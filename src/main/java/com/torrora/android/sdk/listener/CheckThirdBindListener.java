/*
 * A single method taking a code and message, so callers can implement it as a lambda that branches
 * on code.
 */
package com.torrora.android.sdk.listener;

/**
 * The result of checking whether a third-party account is bound to the current user:
 * code 1 bound, 0 not bound, -1 cancelled, other values an error; msg says more.
 */
public interface CheckThirdBindListener {

    void onResult(int code, String msg);
}
