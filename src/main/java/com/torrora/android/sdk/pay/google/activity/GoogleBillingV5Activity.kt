/*
 * Runs one Google Play purchase for the order held in GooglePayManager's shared orderInfo, and
 * reports the result through SDKImpl's payment callbacks. onCreate registers with BillingActions.
 * Once it connects, owned purchases are checked first; otherwise product details are fetched, the
 * presenter creates a server order and launchBilling opens the Play page. ActivityCallback passes
 * the Play result back, and the purchase is uploaded through the presenter, whose onPurchaseResult
 * or onPurchaseFailed reports it and closes the screen. Every exit goes through finishQuietly, and
 * onDestroy releases the billing client and the pending timeout.
 */
package com.torrora.android.sdk.pay.google.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import exceptions.ChangeTypeException

import com.android.billingclient.api.Purchase
import com.account.login.AssetsUtils
import com.account.login.BillingActions
import com.account.login.CallbackRegistry
import com.account.login.GooglePayManager
import com.account.login.LoginDataManager
import com.account.login.PayPresenter
import com.account.login.PayReporter
import com.account.login.PurchaseCallback
import com.account.login.PurchaseRecoveryHelper
import com.account.login.ApiException
import com.account.login.SdkConfig
import com.account.login.WaitingDialog
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.activity.GuestTipsAfterPayActivity
import com.torrora.android.sdk.mvp.MvpBaseActivity

import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode

import np.NPSecureUtils

/**
 * Acts as the presenter's PurchaseCallback (the presenter is built with this activity) for order
 * creation and verification results, and as the waiting dialog's listener for back presses.
 */
class GoogleBillingV5Activity : MvpBaseActivity<PayPresenter>(), PurchaseCallback, WaitingDialog.WaitingDialogListener {
    private val mainHandler = Handler(Looper.getMainLooper())

    // Closes the activity if verification does not finish in time.
    private val timeoutRunnable = Runnable { finishQuietly() }
    /**
     * onCreate sets this from skuType before billing connects. It selects the in-app or
     * subscription mode for connect and querySku, and it changes how an owned purchase is handled.
     */
    private var isOneTimePurchase = true
    /**
     * Nulled in onDestroy, so every later call through ?. silently does nothing.
     */
    private var billingManager: BillingActions? = BillingActions()
    /**
     * Stays true until launchBilling has been attempted. After that, back no longer reports a
     * cancel, because the outcome arrives through ActivityCallback instead.
     */
    private var cancelOnBack = true

    private fun connectBilling() {
        billingManager?.connect(
            applicationContext,
            isOneTimePurchase,
            // Owned purchases: handle a pending one for the current goods, else start a new order.
            WeakReference<(Boolean, List<Purchase>, String) -> Unit>(queried@{ success, purchases, error ->
                if (success) {
                    // Only the first product of each purchase is compared. A matching purchase
                    // that is not yet PURCHASED (for example pending) falls through to a new
                    // order.
                    for (purchase in purchases) {
                        if (purchase.products[0] == GooglePayManager.getInstance().orderInfo.goodsId &&
                            purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                        ) {
                            handlePurchaseResult(purchase)
                            return@queried
                        }
                    }
                    querySkuDetails()
                } else {
                    finishWithError(error)
                }
            }),
        )
    }

    private fun querySkuDetails() {
        Log.d("GSPayBillingV5Act", "querySkuDetail")
        val productId = GooglePayManager.getInstance().orderInfo.goodsId
        // Only the failure branch switches to the UI thread, because it shows a toast there; the
        // success branch calls the presenter directly.
        billingManager?.querySku(productId, isOneTimePurchase) { success, details, error ->
            if (success) {
                if (details != null) {
                    val offerDetails = details.oneTimePurchaseOfferDetails
                    if (offerDetails != null) {
                        // The price arrives in micros, one millionth of a currency unit. For
                        // example, 4990000 divided by 1000000 at scale 4 with HALF_UP gives 4.99.
                        val priceAmountMicros = offerDetails.priceAmountMicros
                        val divisor = BigDecimal("1000000")
                        // The Google price and currency are stored only if one of the two config
                        // flags is on and the details belong to the current goods.
                        if ((SdkConfig.instance.useGooglePrice || SdkConfig.instance.reportGooglePrice) &&
                            GooglePayManager.getInstance().orderInfo.goodsId == details.productId
                        ) {
                            GooglePayManager.getInstance().orderInfo.googlePrice = BigDecimal(priceAmountMicros)
                                .divide(divisor, 4, RoundingMode.HALF_UP).toDouble()
                            GooglePayManager.getInstance().orderInfo.googleCurrency =
                                details.oneTimePurchaseOfferDetails?.priceCurrencyCode
                        }
                    }
                }
                // The order is still created when details are null or have no one-time offer, as
                // with subscriptions; googlePrice then keeps its earlier value.
                presenter.createOrder(GooglePayManager.getInstance().orderInfo, GooglePayManager.getInstance().getCurrentOrderId())
            } else {
                runOnUiThread {
                    showLongToast(error)
                    finishWithError(error)
                }
            }
        }
    }

    private fun reportCancel() {
        SDKImpl.getInstance().paymentCallback.onPayCancel(
            GooglePayManager.getInstance().orderInfo.productOrderId,
            GooglePayManager.getInstance().orderInfo.qkOrderNo,
            "cancel",
        )
        finishQuietly()
    }

    /**
     * If dismissLoading throws, the error is only printed, so finish() always runs.
     */
    private fun finishQuietly() {
        try {
            dismissLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
    }

    private fun finishWithError(message: String) {
        Log.d("GSPayBillingV5Act", "finishActivityForError: $message")
        SDKImpl.getInstance().paymentCallback.onPayFailed(
            GooglePayManager.getInstance().orderInfo.productOrderId,
            GooglePayManager.getInstance().orderInfo.qkOrderNo,
            message,
        )
        finishQuietly()
    }

    /**
     * The server order number is stored on orderInfo and as the current order id before
     * launchBilling receives it.
     */
    override fun onOrderCreated(goodsId: String, quickOrderId: String) {
        GooglePayManager.getInstance().orderInfo.qkOrderNo = quickOrderId
        dismissLoading()
        GooglePayManager.getInstance().setCurrentOrderId(quickOrderId)

        val userId = LoginDataManager.userData?.uid ?: ""
        // If launchBilling throws, the error is only logged. The screen stays open, and
        // cancelOnBack is still cleared below.
        try {
            billingManager?.launchBilling(this, goodsId, userId, quickOrderId, ActivityCallback(this))
        } catch (e: Throwable) {
            Log.w("GSPayBillingV5Act", "launchBilling " + e.message)
        }

        cancelOnBack = false
    }

    /**
     * The waiting dialog also calls this. A cancel is reported only while the Play page has not
     * yet been reached.
     */
    fun onLoadingCanceled() {
        if (cancelOnBack) {
            reportCancel()
        }
    }

    // Back (also from the waiting dialog, through WaitingDialogListener.onBackPressed) cancels
    // the payment until the Google Play page has been opened.
    override fun onBackPressedHandled(): Boolean {
        onLoadingCanceled()
        return true
    }

    override fun createPresenter(): PayPresenter = PayPresenter(this)

    override fun onOrderFailed(msg: String) {
        showLongToast(msg)
        AssetsUtils.logMessage("create order failed", msg)
        finishWithError(msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        showLoading("")

        try {
            // If orderInfo rejects the type change, the screen closes without calling any payment
            // callback.
            GooglePayManager.getInstance().orderInfo.changeType(30)
        } catch (e: ChangeTypeException) {
            e.printStackTrace()
            finishQuietly()
            return
        }

        // Only skuType "subs" counts as a subscription. For single-player games the pay mode is
        // set again, replacing the value chosen here.
        val isSubscription = "subs" == GooglePayManager.getInstance().orderInfo.skuType
        isOneTimePurchase = !isSubscription
        presenter.setPayMode(if (isSubscription) "SUBSCRIPTIONS-V3" else "SIGNATURE-V3")

        if (LoginDataManager.initData.productConfig.isSingleGame) {
            presenter.setPayMode("SINGLEPLAYERGAME-V3")
        }

        if (LoginDataManager.initData.productConfig.adZhifuSwt) {
            val orderInfo = GooglePayManager.getInstance().orderInfo
            Log.d("GSPayBillingV5Act", "pay report test $orderInfo")
            PayReporter.report(
                orderInfo.doubleAmount,
                orderInfo.productOrderId,
                "",
                orderInfo.goodsId,
                orderInfo.orderSubject,
                orderInfo.suggestCurrency,
                null,
                mapOf(),
            )
            // Test switch: reports the order and notifies success without going through Google billing.
            SDKImpl.getInstance().paymentCallback?.onPaySuccess(
                orderInfo.productOrderId,
                "",
                orderInfo.goodsId,
                orderInfo.extrasParams,
            )
            finishQuietly()
            return
        }

        // The purchase flow begins only when register reports onConnected. A connection error ends
        // with onPayFailed.
        billingManager?.register(this, object : BillingActions.BillingCallback {
            override fun onConnected() {
                connectBilling()
            }

            override fun onError(message: String) {
                finishWithError(message)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        billingManager?.release()
        billingManager = null
        // Removing the callback stops the 60-second timeout from calling finish on a screen that
        // is already gone.
        mainHandler.removeCallbacks(timeoutRunnable)
    }

    private fun verifyPurchase(purchase: Purchase) {
        // Starts a 60000 ms (one minute) limit on the server upload. The timeout is removed only
        // in onDestroy.
        mainHandler.postDelayed(timeoutRunnable, 60000L)

        purchase.accountIdentifiers?.obfuscatedProfileId?.also { orderInfo ->
            GooglePayManager.getInstance().setCurrentOrderId(orderInfo)

            if (LoginDataManager.initData.productConfig.isSingleGame) {
                PurchaseRecoveryHelper.savePurchase(orderInfo, purchase.originalJson)
                runOnUiThread { reportPurchaseSuccess(purchase, false) }
            }

            presenter.uploadPurchase(purchase)
            return
        }

        finishWithError("purchase obfuscatedProfileId is null")
    }

    /**
     * Handles a purchase the user already owns, found while connecting, in place of launching a
     * new one.
     */
    private fun handlePurchaseResult(purchase: Purchase) {
        // Restores the stored order that matches the purchase's profile id, so that later reports
        // use that order's data.
        if (purchase.accountIdentifiers != null && !TextUtils.isEmpty(purchase.accountIdentifiers!!.obfuscatedProfileId)) {
            val orderInfo = GooglePayManager.getInstance().findOrderInfo(purchase.accountIdentifiers!!.obfuscatedProfileId)
            if (orderInfo != null) {
                GooglePayManager.getInstance().saveOrderInfo(orderInfo)
            }
        }

        if (LoginDataManager.initData.productConfig.isSingleGame) {
            val orderInfo = purchase.accountIdentifiers?.obfuscatedProfileId
            if (orderInfo != null) {
                // For single-player games, a finished order is consumed and then reported, while
                // an unfinished one is saved and reported as a success.
                if (PurchaseRecoveryHelper.isOrderFinished(orderInfo)) {
                    billingManager?.consume(this, purchase) { _, _ ->
                        uploadPayInfo(purchase, false)
                    }
                } else {
                    PurchaseRecoveryHelper.savePurchase(orderInfo, purchase.originalJson)
                    runOnUiThread { reportPurchaseSuccess(purchase, true) }
                }
            }
        }

        // A one-time purchase is always uploaded for verification, including after the
        // single-player handling above.
        if (isOneTimePurchase) {
            presenter.uploadPurchase(purchase)
            return
        }

        // For an unacknowledged subscription, a purchase with no profile id is consumed and passed
        // to onGooglePlaySub, and the flow ends as a failure. A purchase with a profile id is
        // uploaded instead.
        if (!purchase.isAcknowledged) {
            if (purchase.accountIdentifiers == null || TextUtils.isEmpty(purchase.accountIdentifiers!!.obfuscatedProfileId)) {
                billingManager?.consume(this, purchase) { success, _ ->
                    CallbackRegistry.getSdkCallback().onGooglePlaySub(
                        purchase.products[0],
                        purchase.accountIdentifiers!!.obfuscatedProfileId,
                        purchase.isAutoRenewing,
                        success,
                    )
                }
                finishWithError("you already had the sku")
            } else {
                presenter.uploadPurchase(purchase)
            }
            return
        }

        // An acknowledged subscription for these goods does not stop the flow; a new order is
        // started.
        querySkuDetails()
    }

    private fun uploadPayInfo(purchase: Purchase, isSandbox: Boolean) {
        Log.d("GSPayBillingV5Act", "uploadPayInfo " + purchase.products[0])
        // Without a profile id nothing is reported and the stored order stays.
        if (purchase.accountIdentifiers == null || TextUtils.isEmpty(purchase.accountIdentifiers!!.obfuscatedProfileId)) {
            return
        }

        val orderId = purchase.accountIdentifiers!!.obfuscatedProfileId
        try {
            // A sandbox purchase is skipped only when the SDK config is also in sandbox mode; its
            // stored order is still cleared.
            if (isSandbox && SdkConfig.instance.sandbox) {
                Log.d("GSPayBillingV5Act", "uploadPayInfo skip sandbox order")
                GooglePayManager.getInstance().clearOrder(orderId)
                return
            }

            val orderInfo = GooglePayManager.getInstance().orderInfo
            // The stored order's productOrderId is used when it exists; otherwise the current
            // order's id is used.
            val innerOrderId = GooglePayManager.getInstance().findOrderInfo(orderId)?.productOrderId
                ?: orderInfo.productOrderId

            // With useGooglePrice, the store price and currency from querySkuDetails are reported
            // instead of the order's own amount and suggested currency.
            val amount = if (SdkConfig.instance.useGooglePrice) orderInfo.googlePrice else orderInfo.doubleAmount
            val currency = if (SdkConfig.instance.useGooglePrice) orderInfo.googleCurrency else orderInfo.suggestCurrency
            PayReporter.report(
                amount,
                innerOrderId!!,
                orderId ?: "",
                orderInfo.goodsId,
                orderInfo.orderSubject,
                currency!!,
                purchase,
                mapOf("sandbox" to isSandbox),
            )
            // The stored order is cleared only after a successful report. If an exception occurs,
            // it is logged and the order is kept.
            GooglePayManager.getInstance().clearOrder(orderId)
        } catch (e: Exception) {
            Log.e("GSPayBillingV5Act", "uploadPayInfo exception: ${e.message}")
        }
    }

    override fun onPurchaseResult(purchase: Purchase, isSandbox: Boolean) {
        // For single-player games success was already reported in verifyPurchase, so the screen
        // only closes here.
        if (LoginDataManager.initData.productConfig.isSingleGame) {
            finishQuietly()
            return
        }
        // The screen closes only when the consume callback arrives. The upload and success report
        // run in the meantime.
        billingManager?.consume(this, purchase) { _, _ ->
            finishQuietly()
        }
        uploadPayInfo(purchase, isSandbox)
        runOnUiThread { reportPurchaseSuccess(purchase, isSandbox) }
    }

    override fun onPurchaseFailed(purchase: Purchase, responseError: ApiException) {
        try {
            // Failures while sending the error code to billing are only logged, so the user still
            // sees the message below.
            billingManager?.reportVerifyFailure(this, purchase, responseError.code)
        } catch (e: Exception) {
            Log.w("GSPayBillingV5Act", "onVerifyPurchaseFail getErrorId exception " + e.message)
        }

        val message = responseError.errorMessage
        showLongToast(message)
        AssetsUtils.logMessage("verify purchase failed", message)

        // Single-player games close without calling onPayFailed.
        if (LoginDataManager.initData.productConfig.isSingleGame) {
            finishQuietly()
        } else {
            finishWithError(message)
        }
    }

    /**
     * Holds the activity only weakly, so BillingActions does not keep it alive. Events that arrive
     * after the activity is collected are dropped.
     */
    class ActivityCallback(
        activity: GoogleBillingV5Activity,
    ) : BillingActions.BillingListener {
        private val activityReference = WeakReference(activity)

        override fun onPurchased(purchase: Purchase) {
            // Shows the waiting dialog again, because it was dismissed in onOrderCreated before
            // Play opened.
            activityReference.get()?.showLoading("")
            activityReference.get()?.verifyPurchase(purchase)
        }

        override fun onError(message: String) {
            activityReference.get()?.finishWithError(message)
        }

        override fun onCancel() {
            activityReference.get()?.reportCancel()
        }
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, GoogleBillingV5Activity::class.java))
        }

        /**
         * Reads the shared orderInfo at call time and calls both the plain success callback and
         * the one that carries the purchase.
         */
        private fun reportPurchaseSuccess(purchase: Purchase, isSandbox: Boolean) {
            val orderInfo = GooglePayManager.getInstance().orderInfo
            SDKImpl.getInstance().paymentCallback.onPaySuccess(
                orderInfo.productOrderId,
                orderInfo.qkOrderNo,
                orderInfo.goodsId,
                orderInfo.extrasParams,
            )
            SDKImpl.getInstance().purchaseCallback.onPaySuccessWithPurchase(
                orderInfo.productOrderId,
                orderInfo.qkOrderNo,
                isSandbox,
                purchase,
            )
            // A guest who has paid is offered to keep the account, as after a guest login.
            val user = LoginDataManager.userData
            // The bind prompt opens on the SDK's main activity, and only if there is one.
            if (user != null && user.isGuest && LoginDataManager.initData.productConfig.guestShowBind) {
                SDKImpl.getInstance().getMainActivity()?.let { GuestTipsAfterPayActivity.start(it) }
            }
        }
    }
}
