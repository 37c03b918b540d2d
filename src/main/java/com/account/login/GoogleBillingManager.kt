/*
 * Starts Google Play Billing work. Each public call builds a new BillingActions, connects it, and
 * passes a private callback that runs one follow-up action once connected. Most entry points
 * return silently when SdkConfig reports no Google billing; initBilling skips that check and
 * catches ClassNotFoundException instead. The two SKU queries differ only in which BillingActions
 * query they call, and both report an empty list when connecting fails, while the purchase
 * callbacks ignore failures.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener
import com.torrora.android.sdk.pay.google.activity.GoogleBillingV5Activity

object GoogleBillingManager {
    /**
     * Set to false after the first initBilling call even when the activity was null, so later
     * calls never connect.
     */
    private var firstCall = true

    fun querySkuDetailsAlt(goodsIds: List<String?>, callback: QueryGoogleSkuV5Listener) {
        if (!SdkConfig.getInstance().hasGoogleBilling) return
        val billingActions = BillingActions()
        billingActions.connect(SDKImpl.getInstance().getContext(), SkuQueryFallbackCallback(callback, billingActions, goodsIds))
    }

    fun initBilling(context: Activity?) {
        if (firstCall) {
            context?.let {
                try {
                    val billingActions = BillingActions()
                    billingActions.connect(context, ActivityBillingCallback(billingActions, context))
                } catch (_: ClassNotFoundException) {
                }
            }
            firstCall = false
        }
    }

    fun querySkuDetails(goodsIds: List<String?>, callback: QueryGoogleSkuV5Listener) {
        if (!SdkConfig.getInstance().hasGoogleBilling) return
        val billingActions = BillingActions()
        billingActions.connect(SDKImpl.getInstance().getContext(), SkuQueryCallback(callback, billingActions, goodsIds))
    }

    /**
     * Serializes callers on this object; each call still opens its own connection.
     */
    @Synchronized
    fun connectBilling(context: Context?) {
        if (SdkConfig.getInstance().hasGoogleBilling && context != null) {
            val billingActions = BillingActions()
            billingActions.connect(context, BillingConnectCallback(billingActions, context))
        }
    }

    fun openBillingPage(context: Activity) {
        if (SdkConfig.getInstance().hasGoogleBilling) {
            GoogleBillingV5Activity.start(context)
        } else {
            // Without billing, the user sees a toast instead of the silent return used by the
            // query methods.
            ToastHelper.showToastAsync(context, "not found google billing sdk")
        }
    }

    private class ActivityBillingCallback(
        private val billingActions: BillingActions,
        private val context: Activity
    ) : BillingActions.BillingCallback {

        override fun onFailure(message: String) {}

        override fun onConnected() {
            // Uses the activity-bound purchase query, unlike BillingConnectCallback, which passes
            // a plain Context.
            billingActions.queryPurchasesForActivity(context)
        }
    }

    private class SkuQueryCallback(
        private val callback: QueryGoogleSkuV5Listener,
        private val billingActions: BillingActions,
        private val goodsIds: List<String?>
    ) : BillingActions.BillingCallback {

        override fun onFailure(message: String) {
            callback.onResult(ArrayList())
        }

        override fun onConnected() {
            val context = SDKImpl.getInstance().getContext()
            // The first and third lambda arguments are ignored; only the product list reaches the
            // listener.
            billingActions.querySkuDetails(context, goodsIds) { _, skuDetailsList, _ ->
                callback.onResult(skuDetailsList)
            }
        }
    }

    private class SkuQueryFallbackCallback(
        private val callback: QueryGoogleSkuV5Listener,
        private val billingActions: BillingActions,
        private val goodsIds: List<String?>
    ) : BillingActions.BillingCallback {

        override fun onFailure(message: String) {
            callback.onResult(ArrayList())
        }

        override fun onConnected() {
            val context = SDKImpl.getInstance().getContext()
            billingActions.querySkuDetailsAlt(context, goodsIds) { _, skuDetailsList, _ ->
                callback.onResult(skuDetailsList)
            }
        }
    }

    private class BillingConnectCallback(
        private val billingActions: BillingActions,
        private val context: Context
    ) : BillingActions.BillingCallback {

        override fun onFailure(message: String) {}

        override fun onConnected() {
            // Runs the context-based purchase query; a connection failure is dropped above without
            // a callback.
            billingActions.queryPurchases(context)
        }
    }
}
