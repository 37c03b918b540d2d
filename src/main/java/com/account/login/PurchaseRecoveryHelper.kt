/*
 * Keeps purchase JSON per order id and a set of finished order ids, and replays purchases that
 * were left unfinished. savePurchase stores the JSON. recoverOrder rebuilds the purchase with the
 * cached public key and hands it to PurchaseConsumeCallback over a new BillingActions connection.
 * That callback then calls uploadPayInfo and removePurchase, or saveFinishOrderId, depending on
 * the outcome. All values sit in the QG_Purchase group, where the "finish_order" and "public_key"
 * keys share space with the order-id keys.
 */
package com.account.login

import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.Purchase
import com.torrora.android.sdk.SDKImpl

object PurchaseRecoveryHelper {

    /**
     * Returns true only for ids written by saveFinishOrderId; an empty stored set gives false.
     */
    fun isOrderFinished(qkOrderId: String): Boolean {
        val value = SDKImpl.getInstance().getContext()
        val orderIsFinish = PreRegUtils.getStringSet(value, "QG_Purchase", "finish_order", mutableSetOf<String>())
        val orders = orderIsFinish.toTypedArray().contentToString()
        Log.d("GSSingleHelper", "orderIsFinish $orders")
        return orderIsFinish.contains(qkOrderId)
    }

    /**
     * A null id is ignored; otherwise only the stored JSON is deleted, and the finished set is
     * left unchanged.
     */
    fun removePurchase(qkOrderId: String?) {
        if (qkOrderId != null) {
            val value = SDKImpl.getInstance().getContext()
            Log.d("GSSingleHelper", "rm purchase $qkOrderId")
            PreRegUtils.remove(value, "QG_Purchase", qkOrderId)
        }
    }

    /**
     * Adding an id that is already present skips the write, so repeated failures for one order
     * store it once.
     */
    internal fun saveFinishOrderId(qkOrderId: String) {
        val context = SDKImpl.getInstance().getContext()
        val stringSet = PreRegUtils.getStringSet(context, "QG_Purchase", "finish_order", mutableSetOf<String>())
        if (!stringSet.contains(qkOrderId)) {
            stringSet.add(qkOrderId)
            val orders = stringSet.toTypedArray().contentToString()
            Log.d("GSSingleHelper", "recordFinishOrderId $orders")
            PreRegUtils.putStringSet(context, "QG_Purchase", "finish_order", stringSet)
        }
    }

    /**
     * Returns null when either the JSON or the public key is empty, or when building the Purchase
     * throws, for example on malformed JSON.
     */
    private fun loadPurchase(qkOrderId: String): Purchase? {
        val value = SDKImpl.getInstance().getContext()
        val string = PreRegUtils.getString(value, "QG_Purchase", qkOrderId, "")
        // Restore the cached key if it is not loaded yet
        if (TextUtils.isEmpty(PayReporter.publicKey)) {
            PayReporter.publicKey = PreRegUtils.getString(value, "QG_Purchase", "public_key", "")
        }
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(PayReporter.publicKey)) {
            return null
        } else {
            try {
                Log.d("GSSingleHelper", "sp have purchase $string")
                Log.d("GSSingleHelper", "have pubKey ${PayReporter.publicKey}")
                return Purchase(string, PayReporter.publicKey)
            } catch (e: Exception) {
                Log.e("GSSingleHelper", "new purchase ex:${e.message}")
                return null
            }

        }
    }

    internal fun uploadPayInfo(purchase: Purchase) {
        Log.d("GSSingleHelper", "uploadPayInfo ${purchase.products[0]}")
        if (purchase.accountIdentifiers != null) {
            val accountIdentifiers = purchase.accountIdentifiers
            checkNotNull(accountIdentifiers)
            if (!TextUtils.isEmpty(accountIdentifiers.obfuscatedProfileId)) {
                val identifiers = purchase.accountIdentifiers
                checkNotNull(identifiers)
                val profileId = identifiers.obfuscatedProfileId
                try {
                    val orderInfo = GooglePayManager.getInstance().currentOrderInfo
                    val profileOrderInfo = GooglePayManager.getInstance().getOrderInfo(profileId)
                    // Prefer the order stored for this profile, fall back to the current one
                    val productOrderId = profileOrderInfo?.productOrderId ?: orderInfo.productOrderId
                    var googlePrice: Double
                    var googleCurrency: String?
                    if (SdkConfig.getInstance().useGooglePrice) {
                        googlePrice = orderInfo.googlePrice
                        googleCurrency = orderInfo.googleCurrency
                    } else {
                        googlePrice = orderInfo.doubleAmount
                        googleCurrency = orderInfo.suggestCurrency
                    }
                    checkNotNull(productOrderId)
                    PayReporter.report(googlePrice, productOrderId, profileId ?: "", orderInfo.goodsId, orderInfo.orderSubject, googleCurrency!!, purchase, emptyMap())
                    // Removal runs only after report returns; any exception skips it and is
                    // logged, so the profile's order info stays stored.
                    GooglePayManager.getInstance().removeOrderInfo(profileId)
                } catch (e: Exception) {
                    Log.e("GSSingleHelper", "uploadPayInfo exception: ${e.message}")
                }
                return
            }
        }
    }

    /**
     * The same order id goes to the callback, so that exactly this id is later removed or marked
     * finished.
     */
    fun recoverOrder(qkOrderId: String) {
        val purchase = loadPurchase(qkOrderId)
        if (purchase != null) {
            val billingActions = BillingActions()
            val context = SDKImpl.getInstance().getContext()
            billingActions.connect(context, PurchaseConsumeCallback(billingActions, purchase, qkOrderId))
        } else {
            // Nothing stored for this order, so it is treated as finished
            saveFinishOrderId(qkOrderId)
        }
    }

    fun savePurchase(qkOrderId: String, purchaseJson: String) {
        // An empty order id is not saved, since it would be used as the storage key.
        if (!TextUtils.isEmpty(qkOrderId)) {
            Log.d("GSSingleHelper", "save purchase $purchaseJson")
            PreRegUtils.put(SDKImpl.getInstance().getContext(), "QG_Purchase", qkOrderId, purchaseJson)
        }
    }
}
