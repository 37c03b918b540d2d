/*
 * The Purchase comes from the Play Billing library, so its purchase token and other details arrive
 * with both order ids.
 */
package com.torrora.android.sdk.listener;

import com.android.billingclient.api.Purchase;

/**
 * Told of a Google Play purchase that succeeded, with the game's order id, the SDK's order
 * number, whether it was a test (sandbox) purchase, and the purchase itself.
 */
public interface GooglePurchaseCallback {

    void onPaySuccessWithPurchase(String orderId, String qkOrderNo, boolean isSandbox, Purchase purchase);
}
