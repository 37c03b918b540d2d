package com.account.login;

import com.android.billingclient.api.Purchase;

/**
 * Outcome of a purchase (refused or verified) or of its order (created or refused).
 */
public interface PurchaseCallback {
    void onPurchaseFailed(Purchase purchase, ApiException apiException);

    void onPurchaseResult(Purchase purchase, boolean isSandbox);

    void onOrderCreated(String goodsId, String orderNo);

    void onOrderFailed(String message);

}
