/*
 * Single-callback result of an account bind, where the code decides how the text is read.
 */
package com.torrora.android.sdk.listener;

/**
 * The result of binding an account: code 1 with the bound account's name, otherwise an error
 * code (-1 cancelled) with its message.
 */
public interface UserBindListener {

    void onResult(int code, String msg);
}
