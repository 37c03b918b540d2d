/*
 * Callback through which a store-product query hands back all of its products at once, as one
 * list.
 */
package com.torrora.android.sdk.listener;

import com.torrora.android.sdk.bean.StoreSku;

import java.util.List;

/**
 * Gets the store products asked for, in query order.
 */
public interface QueryStoreSkuListener {

    void onResult(List<StoreSku> skus);
}
