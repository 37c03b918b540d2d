/*
 * One method with a boolean, so the callback can be a lambda that checks isPreRegister.
 */
package com.torrora.android.sdk.listener;

/**
 * Told after login whether the user pre-registered on Google Play, so the game can grant the
 * pre-registration reward.
 */
public interface GooglePreRegisterListener {

    void onPreRegister(boolean isPreRegister);
}
