/*
 * Consumes one stored purchase once a billing connection opens. If consuming succeeds, it reports
 * the purchase and deletes its stored JSON. If the connection or the consume fails, it only adds
 * the order id to the finished set and leaves the JSON in place.
 */
package com.account.login

import android.util.Log
import com.android.billingclient.api.Purchase
import com.torrora.android.sdk.SDKImpl

class PurchaseConsumeCallback(
    private val billingActions: BillingActions,
    private val purchase: Purchase,
    private val qkOrderId: String
) : BillingActions.BillingCallback {
    override fun onConnectFailed(msg: String) {
        Log.w("GSSingleHelper", "connect failed $msg")
        PurchaseRecoveryHelper.saveFinishOrderId(qkOrderId)
    }

    override fun onConnected() {
        val value = SDKImpl.getInstance().getContext()
        // After a successful consume the JSON is removed, so a later recoverOrder for this id
        // loads nothing and just marks the id finished.
        billingActions.consume(value, purchase) { success: Boolean, error: String ->
            if (success) {
                Log.d("GSSingleHelper", "consume success ")
                PurchaseRecoveryHelper.uploadPayInfo(purchase)
                PurchaseRecoveryHelper.removePurchase(qkOrderId)
            } else {
                Log.d("GSSingleHelper", "consume failed $error")
                PurchaseRecoveryHelper.saveFinishOrderId(qkOrderId)
            }
        }
    }
}
