/*
 * Bridges a Play Billing product details response to BillingActions. The billing result and the
 * query result are passed, with the stored three-argument callback, to one of two static methods.
 */
package com.account.login;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;

/**
 * ProductDetailsResponseListener that forwards to BillingActions.
 */
public final class ProductDetailsListener implements ProductDetailsResponseListener {
    public final int mode;

    /**
     * This callback is never called here; it is only passed through to the BillingActions method.
     */
    public final functions.TriFunction listener;

    public ProductDetailsListener(functions.TriFunction listener, int mode) {
        this.mode = mode; this.listener = listener;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        // Mode 0 calls onProductDetailsResult; any other value calls onProductDetailsFallback.
        switch (mode) {
            case 0:
                BillingActions.onProductDetailsResult(listener, billingResult, queryProductDetailsResult);
                break;
            default:
                BillingActions.onProductDetailsFallback(listener, billingResult, queryProductDetailsResult);
                break;
        }
    }
}
