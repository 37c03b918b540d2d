/*
 * Four separate methods, so an implementer must handle each outcome, and no lambda form is
 * possible.
 */
package com.torrora.android.sdk.listener;

/**
 * The result of checking whether a Google or Facebook sign-in is the account bound to the
 * current user.
 */
public interface CheckThirdLoginListener {

    void onError(String msg);

    void onCancel();

    void onSameAccount();

    void onAnotherAccount();
}
