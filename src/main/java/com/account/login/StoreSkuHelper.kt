/*
 * Fetches product details through GoogleBillingManager and converts each result into a StoreSku
 * for the caller's listener. querySkus starts the query, and its callback feeds convertAndNotify,
 * which maps the list in order and calls onResult once with the whole list.
 */
package com.account.login

import android.app.Activity

import com.android.billingclient.api.ProductDetails
import com.torrora.android.sdk.bean.StoreSku

/**
 * 拉取商品信息
 */
object StoreSkuHelper {

    fun querySkus(
        activity: Activity,
        goodsIds: List<String>,
        listener: com.torrora.android.sdk.listener.QueryStoreSkuListener
    ) {
        GoogleBillingManager.querySkuDetails(goodsIds) { list ->
            convertAndNotify(listener, list)
        }
    }

    // 批量格式化商品
    private fun convertAndNotify(
        listener: com.torrora.android.sdk.listener.QueryStoreSkuListener,
        skusDetail: List<ProductDetails>
    ) {
        val skuList = mutableListOf<StoreSku>()
        for (skuDetail: ProductDetails in skusDetail) {
            val sku = toStoreSku(skuDetail)
            skuList.add(sku)
        }

        // An empty result still reaches the listener, as an empty list.
        listener.onResult(skuList)
    }

    // 格式化商品
    private fun toStoreSku(skuDetail: ProductDetails): StoreSku {
        val sku = StoreSku()
        sku.productId = skuDetail.productId
        sku.productName = skuDetail.title;
        sku.productDesc = skuDetail.description;
        sku.price = skuDetail.oneTimePurchaseOfferDetails?.formattedPrice;
        sku.currency = skuDetail.oneTimePurchaseOfferDetails?.priceCurrencyCode;
        // A product without a one-time offer ends up with null price and currency and a
        // microsPrice of 0.
        sku.microsPrice = skuDetail.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0
        return sku
    }
}
