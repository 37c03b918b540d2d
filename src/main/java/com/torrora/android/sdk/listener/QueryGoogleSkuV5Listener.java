/*
 * Each element is a Play Billing ProductDetails, which carries the product id, title and offer
 * details.
 */
package com.torrora.android.sdk.listener;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Gets the Google Play product details asked for; an empty list when billing could not connect.
 */
public interface QueryGoogleSkuV5Listener {

    void onResult(List<ProductDetails> productDetails);
}
