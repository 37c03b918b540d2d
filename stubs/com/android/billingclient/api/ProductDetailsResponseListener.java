// Stand-in for Play Billing 8 (com.android.billingclient.api): the answer to a product query.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult);
}
