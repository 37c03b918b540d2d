/*
 * Callback taking a string payload per result and a separate completion signal.
 */
package com.account.login;

public interface ResultListener {
    void onResult(String payload);

    void onDone();
}
