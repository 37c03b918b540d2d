package com.account.login;

/**
 * Receives purchase events, product status changes and a flush signal.
 */
public interface PurchaseEventSink {
    void onPurchaseEvent(String str, String eventJson, String extra);

    void onProductStatus(String skuId, int status);

    void onFlush();
}
