/*
 * One of three callbacks ends an account switch; only onSwitchSuccess carries user data and only
 * onSwitchFailure carries a code.
 */
package com.torrora.android.sdk.listener;

import com.torrora.android.sdk.bean.QGUserData;

/**
 * The result of switching account: cancelled, failed with a code and message, or switched to
 * the user given.
 */
public interface SwitchAccountListener {

    void onSwitchCancelled();

    void onSwitchFailure(int code, String msg);

    void onSwitchSuccess(QGUserData userData);
}
