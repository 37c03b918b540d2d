package com.account.login;

import com.android.billingclient.api.Purchase;

/**
 * Outcome of a purchase (refused or verified) or of its order (created: onConsumed, refused:
 * onAcknowledged).
 */
public interface PurchaseCallback {
    void onPurchaseFailed(Purchase purchase, ApiException apiException);

    void onPurchaseResult(Purchase purchase, boolean isSandbox);

    void onConsumed(String goodsId, String orderNo);

    void onAcknowledged(String message);

}
