/*
 * Creates an order on the SDK server before a Google Play purchase, and sends the finished
 * purchase back for verification. Both requests carry the pay mode set by setPayMode. Their
 * replies reach the view on the main thread through HttpClient, and a result is dropped when value
 * is null.
 */
package com.account.login

import android.util.Log
import com.android.billingclient.api.Purchase
import com.torrora.android.sdk.bean.QGOrderInfo
import org.json.JSONObject

/**
 * The purchase page's server side: creates the SDK's order for the game's order, and has the
 * SDK's server verify a Google Play purchase. Results go to the view (PurchaseCallback):
 * onOrderCreated(goodsId, orderNo) = order created, onOrderFailed(msg) = order refused,
 * onPurchaseResult(purchase, sandbox) = verified, onPurchaseFailed = refused.
 */
class PayPresenter(view: PurchaseCallback) : ValueHolder<PurchaseCallback>(view) {

    /** SIGNATURE-V3 (one-time), SUBSCRIPTIONS-V3 or SINGLEPLAYERGAME-V3; sent with each request. */
    private var mode = "SIGNATURE-V3"

    fun setPayMode(payMode: String) {
        mode = payMode
    }

    /** curOrderId: the order made before in this payment, if any (logged only). */
    fun createOrder(orderInfo: QGOrderInfo, curOrderId: String?) {
        Log.d(TAG, "createOrder ${orderInfo.goodsId} last order $curOrderId")
        val config = SdkConfig.getInstance()
        // The Google price is used only if the config asks for it and the order has a Google
        // currency. With useGooglePrice on, googleCurrency "USD" and googlePrice 0.99, the order
        // is 0.99 USD; otherwise it is doubleAmount in suggestCurrency.
        val useGooglePrice = config.useGooglePrice && !orderInfo.googleCurrency.isNullOrEmpty()
        val params = HashMap<String, Any?>()
        params["uid"] = LoginDataManager.userData?.uid ?: ""
        params["goodsId"] = orderInfo.goodsId
        params["goodsName"] = orderInfo.orderSubject
        params["cpOrderNo"] = orderInfo.productOrderId
        params["amount"] = if (useGooglePrice) orderInfo.googlePrice else orderInfo.doubleAmount
        params["currency"] = if (useGooglePrice) orderInfo.googleCurrency else orderInfo.suggestCurrency
        params["extrasParams"] = orderInfo.extrasParams
        params["payMode"] = mode
        // Whichever price the order uses, reportGooglePrice adds the Google price and currency as
        // extra fields.
        if (config.reportGooglePrice && !orderInfo.googleCurrency.isNullOrEmpty()) {
            params["googlePrice"] = orderInfo.googlePrice
            params["googleCurrency"] = orderInfo.googleCurrency
        }
        HttpClient.post("/v1/auth/createOrder", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(body: JSONObject) {
                val data = body.optJSONObject("data")
                val orderNo = data?.optString("orderNo").orEmpty()
                // A success reply without data or without an orderNo still counts as a failed
                // order.
                if (orderNo.isEmpty()) {
                    value?.onOrderFailed("create order failed")
                } else {
                    // The server's goodsId wins, and an empty one falls back to the game's.
                    value?.onOrderCreated(data?.optString("goodsId").takeUnless { it.isNullOrEmpty() } ?: orderInfo.goodsId, orderNo)
                }
            }

            override fun onFailed(apiException: ApiException) {
                value?.onOrderFailed(apiException.errorMessage)
            }
        })
    }

    /** The purchase's order number is its obfuscatedProfileId. */
    fun uploadPurchase(purchase: Purchase) {
        val params = HashMap<String, Any?>()
        // Missing account identifiers send an empty order number, and a purchase with no products
        // sends an empty productId.
        params["orderNo"] = purchase.accountIdentifiers?.obfuscatedProfileId ?: ""
        params["purchaseToken"] = purchase.purchaseToken
        params["productId"] = purchase.products.firstOrNull() ?: ""
        params["purchaseData"] = purchase.originalJson
        params["signature"] = purchase.signature
        params["payMode"] = mode
        HttpClient.post("/v1/auth/verifyPurchase", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(body: JSONObject) {
                val data = body.optJSONObject("data")
                // Missing data counts as -1, so only resultCode 1 verifies; any other code becomes
                // an ApiException carrying that code.
                val resultCode = data?.optInt("resultCode") ?: -1
                if (resultCode == 1) {
                    // Sandbox is true only for the value 1.
                    value?.onPurchaseResult(purchase, data?.optInt("sandbox") == 1)
                } else {
                    value?.onPurchaseFailed(purchase, ApiException(resultCode, "verify purchase failed"))
                }
            }

            override fun onFailed(apiException: ApiException) {
                value?.onPurchaseFailed(purchase, apiException)
            }
        })
    }

    companion object {
        private const val TAG = "GSPayPresenter"
    }
}
