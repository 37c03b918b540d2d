/*
 * Wraps one BillingClient for the SDK's Google Play payments. A connect call builds the client
 * once and reuses it while the service stays connected. querySku and querySkuDetails fill
 * detailsById, which launchBilling reads; purchase results come back through the client's listener
 * to onPurchasesUpdated and then to the BillingListener set by launchBilling. The shared
 * productType decides both the query type and whether consume consumes or acknowledges, so a
 * purchase must be finished under the type it was bought with. queryPurchases is the recovery path
 * for paid but unfinished orders, through PayPresenter.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * One Google Play billing connection: connect, query owned purchases and products, launch the
 * purchase page, consume or acknowledge, and end the connection. The product type (one-time or
 * subscription) is the one of the last connect/querySku call.
 */
class BillingActions {

    /**
     * Connection result. Implementers override one of the three failure names; each default
     * hands on to the next, so the one overridden is reached.
     */
    interface BillingCallback {
        fun onConnected()

        /**
         * The default does nothing, so a callback that overrides none of the three failure methods
         * ignores connection errors.
         */
        fun onFailure(message: String) {}

        fun onConnectFailed(message: String) = onFailure(message)

        fun onError(message: String) = onConnectFailed(message)
    }

    /** Result of the purchase page. */
    interface BillingListener {
        fun onPurchased(purchase: Purchase)

        fun onError(message: String)

        fun onCancel()
    }

    private var billingClient: BillingClient? = null
    /**
     * Set by a successful setup and cleared when the service disconnects or on release; together
     * with isReady it decides whether connect can skip startConnection.
     */
    private var connected = false
    private var productType = BillingClient.ProductType.INAPP
    private var billingListener: BillingListener? = null
    /**
     * Per instance and filled by every product query; launchBilling looks goods up here first and
     * queries only when they are missing.
     */
    private val detailsById = HashMap<String, ProductDetails>()

    /** Builds the client on the purchase page and connects it. */
    fun register(activity: Activity, callback: BillingCallback) {
        connect(activity, callback)
    }

    fun connect(context: Context, callback: BillingCallback) {
        // The client is built only when none exists, so the listener and the pending-purchase
        // setting are fixed at the first connect. After release the next connect builds a fresh
        // one.
        val client = billingClient ?: BillingClient.newBuilder(context)
            .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
            .also { billingClient = it }
        if (connected && client.isReady) {
            callback.onConnected()
            return
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.isSuccess()) {
                    connected = true
                    callback.onConnected()
                } else {
                    // Failures go through onError, which the interface defaults pass on to
                    // onConnectFailed and then onFailure.
                    callback.onError(message(billingResult))
                }
            }

            override fun onBillingServiceDisconnected() {
                connected = false
            }
        })
    }

    /** Connects, then hands on the owned purchases of the product type. */
    fun connect(
        context: Context,
        isOneTime: Boolean,
        callback: WeakReference<(Boolean, List<Purchase>, String) -> Unit>,
    ) {
        // Stored before connecting, so the owned-purchase query and any later consume use this
        // type.
        productType = if (isOneTime) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS
        connect(context, object : BillingCallback {
            override fun onConnected() {
                // Only a weak reference is held; if the caller has been collected by the time the
                // result arrives, the result is dropped.
                queryOwned { success, purchases, error -> callback.get()?.invoke(success, purchases, error) }
            }

            override fun onFailure(message: String) {
                callback.get()?.invoke(false, emptyList(), message)
            }
        })
    }

    private fun queryOwned(callback: (Boolean, List<Purchase>, String) -> Unit) {
        // Without a client the callback hears failure at once, with an empty list; this query
        // never connects by itself.
        val client = billingClient ?: return callback(false, emptyList(), "billing not connected")
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        client.queryPurchasesAsync(params) { result, purchases ->
            callback(result.isSuccess(), purchases.orEmpty(), message(result))
        }
    }

    /**
     * Finishes one-time purchases that were paid but never verified (the app stopped on the
     * way): the SDK's server verifies each, then it is consumed and reported like a fresh
     * payment (GameEventHandler "action.check_pay_success"). Single-player games finish theirs
     * through PurchaseRecoveryHelper instead.
     */
    fun queryPurchases(context: Context) {
        // Set to one-time products, so the consume in PendingPurchaseFinisher consumes rather than
        // acknowledges.
        productType = BillingClient.ProductType.INAPP
        queryOwned { success, purchases, error ->
            if (!success) {
                // Without an earlier connect there is no client, so this run only logs the
                // warning.
                Log.w(TAG, "queryPurchases $error")
                return@queryOwned
            }
            if (LoginDataManager.initData.productConfig.isSingleGame) return@queryOwned
            for (purchase in purchases) {
                // Pending purchases are left for a later run. A purchase without a profile id
                // carries no SDK order number, so it is not sent for verification.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                    !purchase.accountIdentifiers?.obfuscatedProfileId.isNullOrEmpty()
                ) {
                    // Each purchase gets its own finisher, so each consume result is reported with
                    // that purchase's order id.
                    PayPresenter(PendingPurchaseFinisher(this, context)).uploadPurchase(purchase)
                }
            }
        }
    }

    /** The same, run once when the game starts (GooglePayManager "onStart"). */
    fun queryPurchasesForActivity(activity: Activity) {
        queryPurchases(activity.applicationContext)
    }

    /** Verification result of a pending purchase found by queryPurchases. */
    private class PendingPurchaseFinisher(
        private val billingActions: BillingActions,
        private val context: Context,
    ) : PurchaseCallback {
        override fun onPurchaseResult(purchase: Purchase, flag: Boolean) {
            billingActions.consume(context, purchase) { success, error ->
                val orderId = purchase.accountIdentifiers?.obfuscatedProfileId ?: ""
                if (success) {
                    EventBus.getDefault().post(StatusInfo("action.check_pay_success", orderId))
                } else {
                    Log.w(TAG, "consume pending $orderId failed $error")
                }
            }
        }

        override fun onPurchaseFailed(purchase: Purchase, apiException: ApiException) {
            // The purchase stays unconsumed, so the next queryPurchases run sends it for
            // verification again.
            Log.w(TAG, "verify pending purchase failed $apiException")
        }

        override fun onOrderCreated(goodsId: String, orderNo: String) {}

        override fun onOrderFailed(message: String) {}
    }

    fun querySkuDetails(
        context: Context,
        goodsIds: List<String?>,
        callback: (Boolean, List<ProductDetails>, String) -> Unit,
    ) {
        // Null ids are dropped first; if none remain, the callback gets success with no details,
        // provided a client exists.
        queryProducts(goodsIds.filterNotNull(), BillingClient.ProductType.INAPP) { success, details, error ->
            synchronized(cache) { details.forEach { cache[it.productId] = it } }
            callback(success, details, error)
        }
    }

    /** Like querySkuDetails, but products already seen in this process come from memory. */
    fun querySkuDetailsAlt(
        context: Context,
        goodsIds: List<String?>,
        callback: (Boolean, List<ProductDetails>, String) -> Unit,
    ) {
        val ids = goodsIds.filterNotNull()
        // Only ids absent from the cache are queried. Example: ids [a, b] with a already cached
        // gives missing [b]; both are then read from the cache, and if b is not found the callback
        // gets just a's details.
        val missing = synchronized(cache) { ids.filter { it !in cache } }
        if (missing.isEmpty()) {
            callback(true, synchronized(cache) { ids.mapNotNull { cache[it] } }, "")
            return
        }
        // The callback gets everything cached for the requested ids, not only this query's
        // results, while success and error describe the query of the missing ids.
        querySkuDetails(context, missing) { success, _, error ->
            callback(success, synchronized(cache) { ids.mapNotNull { cache[it] } }, error)
        }
    }

    /** Details of one product of the current type; launchBilling uses them afterwards. */
    fun querySku(productId: String?, isOneTime: Boolean, callback: (Boolean, ProductDetails?, String) -> Unit) {
        productType = if (isOneTime) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS
        // The product type is switched before this check, so even a rejected id changes the type
        // used by later calls.
        if (productId.isNullOrEmpty()) {
            callback(false, null, "productId is empty")
            return
        }
        queryProducts(listOf(productId), productType) { success, details, error ->
            val found = details.firstOrNull { it.productId == productId }
            // Billing can answer successfully yet return no details for the id; that case is
            // reported as failure, so launchBilling never opens a page without details.
            if (success && found == null) {
                callback(false, null, "product $productId not found")
            } else {
                callback(success, found, error)
            }
        }
    }

    private fun queryProducts(ids: List<String>, type: String, callback: (Boolean, List<ProductDetails>, String) -> Unit) {
        val client = billingClient
        if (client == null || ids.isEmpty()) {
            // Example: a client with no ids gives (true, [], ""); no client gives (false, [],
            // "billing not connected").
            callback(client != null, emptyList(), if (client == null) "billing not connected" else "")
            return
        }
        val products = ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.queryProductDetailsAsync(params) { result, detailsResult ->
            val details = detailsResult.productDetailsList.orEmpty()
            // Every query also fills this instance's detailsById, whatever type was asked for.
            details.forEach { detailsById[it.productId] = it }
            callback(result.isSuccess(), details, message(result))
        }
    }

    /**
     * Opens the purchase page for goodsId. The SDK's order number goes as obfuscatedProfileId
     * (read back as the order id of the purchase), the user id as obfuscatedAccountId.
     */
    fun launchBilling(activity: Activity, goodsId: String, uid: String, qkOrderId: String, listener: BillingListener) {
        // Stored before any lookup, so errors from both the query and the flow reach this
        // listener.
        billingListener = listener
        val details = detailsById[goodsId]
        if (details == null) {
            // Missing details are fetched under the current product type, and the page then opens
            // from the query's callback.
            querySku(goodsId, productType == BillingClient.ProductType.INAPP) { success, found, error ->
                if (success && found != null) {
                    launchBillingFlow(activity, found, uid, qkOrderId)
                } else {
                    listener.onError(error)
                }
            }
            return
        }
        launchBillingFlow(activity, details, uid, qkOrderId)
    }

    private fun launchBillingFlow(activity: Activity, details: ProductDetails, uid: String, qkOrderId: String) {
        val client = billingClient
        if (client == null) {
            billingListener?.onError("billing not connected")
            return
        }
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // A subscription is bought through one of its offers.
        details.subscriptionOfferDetails?.firstOrNull()?.let { productParams.setOfferToken(it.offerToken) }
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productParams.build()))
            .setObfuscatedAccountId(uid)
            .setObfuscatedProfileId(qkOrderId)
            .build()
        val result = client.launchBillingFlow(activity, params)
        if (!result.isSuccess()) {
            // A failed launch goes through the same handler as purchase results, so the listener
            // hears onCancel or onError just as for a failed purchase.
            onPurchasesUpdated(result, null)
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // Results that arrive with no listener set, for example after release, are dropped.
        val listener = billingListener ?: return
        when {
            result.isSuccess() -> {
                // A successful result with an empty or null list notifies nothing.
                for (purchase in purchases.orEmpty()) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        listener.onPurchased(purchase)
                    } else {
                        // A purchase not yet paid is reported as an error and left unfinished
                        // here.
                        listener.onError("purchase pending")
                    }
                }
            }
            result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> listener.onCancel()
            else -> listener.onError(message(result))
        }
    }

    /** Consumes a one-time purchase, or acknowledges a subscription. */
    fun consume(context: Context, purchase: Purchase, callback: (Boolean, String) -> Unit) {
        // Connects first, reusing the live connection when there is one, so consuming still works
        // after the service has disconnected.
        connect(context, object : BillingCallback {
            override fun onConnected() {
                val client = billingClient ?: return callback(false, "billing not connected")
                // The type comes from the last connect, querySku or queryPurchases call, not from
                // the purchase itself.
                if (productType == BillingClient.ProductType.SUBS) {
                    // A subscription that is already acknowledged counts as success, with no
                    // further request.
                    if (purchase.isAcknowledged) {
                        callback(true, "")
                        return
                    }
                    val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    client.acknowledgePurchase(params) { result -> callback(result.isSuccess(), message(result)) }
                } else {
                    val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    client.consumeAsync(params) { result, _ -> callback(result.isSuccess(), message(result)) }
                }
            }

            override fun onFailure(message: String) {
                callback(false, message)
            }
        })
    }

    /**
     * The SDK's server refused the purchase: it stays unconsumed (Google refunds it unless it is
     * verified later), and the refusal is logged with the order it belongs to.
     */
    fun reportVerifyFailure(activity: Activity, purchase: Purchase, errId: Int) {
        // Only logs the error id, the order number and the product ids; the purchase itself is
        // left untouched.
        AssetsUtils.logMessage(
            TAG,
            "verify failure $errId order ${purchase.accountIdentifiers?.obfuscatedProfileId} products ${purchase.products}",
        )
    }

    fun release() {
        // The listener is cleared first, so late purchase results are dropped rather than
        // delivered.
        billingListener = null
        billingClient?.endConnection()
        // With the client and the flag cleared, the next connect builds and connects a new client.
        billingClient = null
        connected = false
    }

    private fun message(result: BillingResult): String =
        result.debugMessage.takeUnless { it.isNullOrEmpty() } ?: "billing response ${result.responseCode}"

    companion object {
        private const val TAG = "GSBillingActions"

        /** Product details by id, kept for the process (querySkuDetailsAlt). */
        private val cache = HashMap<String, ProductDetails>()
    }
}
