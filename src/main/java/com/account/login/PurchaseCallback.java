package com.account.login;

import com.android.billingclient.api.Purchase;

/**
 * Outcome of a purchase: failure, result, consumption or acknowledgement by token.
 */
public interface PurchaseCallback {
    void onPurchaseFailed(Purchase purchase, ApiException apiException);

    void onPurchaseResult(Purchase purchase, boolean flag);

    void onConsumed(String purchaseToken, String s1);

    void onAcknowledged(String purchaseToken);

}
