// Stand-in for Play Billing 8 (com.android.billingclient.api): a product a query did not find (none here: every product exists).
package com.android.billingclient.api;

public final class UnfetchedProduct {
    private final String productId;

    UnfetchedProduct(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
