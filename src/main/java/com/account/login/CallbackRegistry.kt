/*
 * Keeps one process-wide slot per game callback or listener in a singleton, filled by setters and
 * read by getters elsewhere in the SDK. Most getters supply a fallback when the slot is null, so
 * callers can invoke them without checking. Three getters (network connect, third-party login
 * check and pre-register) return null instead. Setting a slot replaces its earlier value, and the
 * setters with nullable parameters can also clear a slot. The four nested Default classes are the
 * empty fallbacks for the interfaces with several methods.
 */
package com.account.login

import com.google.firebase.messaging.RemoteMessage
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.firebase.HWFirebaseCallback
import com.torrora.android.sdk.listener.BindFailedListener
import com.torrora.android.sdk.listener.CheckThirdBindListener
import com.torrora.android.sdk.listener.CheckThirdLoginListener
import com.torrora.android.sdk.listener.GooglePreRegisterListener
import com.torrora.android.sdk.listener.GooglePurchaseCallback
import com.torrora.android.sdk.listener.LoginEventTraceListener
import com.torrora.android.sdk.listener.NetworkConnectListener
import com.torrora.android.sdk.listener.SwitchAccountEventTraceListener
import com.torrora.android.sdk.listener.SwitchAccountListener
import com.torrora.android.sdk.listener.UserBindListener
import com.torrora.android.sdk.listener.UserUnBindListener
import com.torrora.android.sdk.model.QGUserHolder

// Holds the callbacks registered by the game; getters fall back to no-op implementations.
object CallbackRegistry {
    /**
     * Every slot starts as null and holds at most one reference; setters store exactly the object
     * they receive.
     */
    private var switchAccountEventTraceListener: SwitchAccountEventTraceListener? = null
    private var userBindListener: UserBindListener? = null
    private var sdkCallback: QuickGameManager.SDKCallback? = null
    private var firebaseCallback: HWFirebaseCallback? = null
    private var googlePurchaseCallback: GooglePurchaseCallback? = null
    private var loginEventTraceListener: LoginEventTraceListener? = null
    private var networkConnectListener: NetworkConnectListener? = null
    private var switchAccountListener: SwitchAccountListener? = null
    private var preRegisterListener: GooglePreRegisterListener? = null
    private var paymentCallback: QuickGameManager.QGPaymentCallback? = null
    private var customerServiceCallback: QuickGameManager.CustomerServiceCallback? = null
    private var unBindListener: UserUnBindListener? = null
    private var checkThirdBindListener: CheckThirdBindListener? = null
    private var checkThirdLoginListener: CheckThirdLoginListener? = null
    private var userBindCallback: QuickGameManager.QGUserBindCallback? = null
    private var bindFailedListener: BindFailedListener? = null

    /**
     * When the slot is unset, this returns a lambda that ignores both arguments, so unbind results
     * are dropped instead of hitting a null.
     */
    fun getUserUnBindListener(): UserUnBindListener = unBindListener ?: UserUnBindListener { _, _ -> }

    fun getSwitchAccountEventTraceListener(): SwitchAccountEventTraceListener =
        switchAccountEventTraceListener ?: SwitchAccountEventTraceListener { _, _ -> }

    fun setCheckThirdLoginListener(callback: CheckThirdLoginListener) {
        this.checkThirdLoginListener = callback
    }

    /**
     * There is no fallback here: this returns null until a listener is set, or after null is set,
     * so every caller must check for null.
     */
    fun getNetworkConnectListener(): NetworkConnectListener? = networkConnectListener

    /**
     * Unlike the lambda fallbacks, this constructs a fresh QuickGameManager.QGUserBindCallback on
     * each call while the slot is empty. What happens then depends on that class's own default
     * behaviour.
     */
    fun getUserBindCallback(): QuickGameManager.QGUserBindCallback =
        userBindCallback ?: QuickGameManager.QGUserBindCallback()

    /**
     * This getter is nullable like getNetworkConnectListener, but its setter takes a non-null
     * value, so once set this slot cannot be emptied again.
     */
    fun getCheckThirdLoginListener(): CheckThirdLoginListener? = checkThirdLoginListener

    /**
     * Passing null clears the slot, so getNetworkConnectListener returns null again.
     */
    fun setNetworkConnectListener(listener: NetworkConnectListener?) {
        this.networkConnectListener = listener
    }

    fun setUserBindListener(listener: UserBindListener?) {
        this.userBindListener = listener
    }

    fun getUserBindListener(): UserBindListener = userBindListener ?: UserBindListener { _, _ -> }

    /**
     * The parameter is non-null, so a registered pre-register listener can be replaced here but
     * not removed.
     */
    fun setPreRegisterListener(callback: GooglePreRegisterListener) {
        this.preRegisterListener = callback
    }

    fun setLoginEventTraceListener(listener: LoginEventTraceListener) {
        this.loginEventTraceListener = listener
    }

    fun setFirebaseCallback(callback: HWFirebaseCallback) {
        this.firebaseCallback = callback
    }

    fun setSwitchAccountEventTraceListener(listener: SwitchAccountEventTraceListener?) {
        this.switchAccountEventTraceListener = listener
    }

    /**
     * Each call with an empty slot builds a new DefaultFirebaseCallback, so two calls never return
     * the same instance and identity checks between them fail.
     */
    fun getFirebaseCallback(): HWFirebaseCallback = firebaseCallback ?: DefaultFirebaseCallback()

    fun getSwitchAccountListener(): SwitchAccountListener = switchAccountListener ?: DefaultSwitchAccountListener()

    fun setCustomerServiceCallback(callback: QuickGameManager.CustomerServiceCallback) {
        this.customerServiceCallback = callback
    }

    fun setCheckThirdBindListener(listener: CheckThirdBindListener?) {
        this.checkThirdBindListener = listener
    }

    fun getCheckThirdBindListener(): CheckThirdBindListener =
        checkThirdBindListener ?: CheckThirdBindListener { _, _ -> }

    fun getLoginEventTraceListener(): LoginEventTraceListener =
        loginEventTraceListener ?: LoginEventTraceListener { _, _ -> }

    /**
     * This uses the same per-call construction as getFirebaseCallback, so init, login, logout and
     * subscription events that reach the default are discarded.
     */
    fun getSdkCallback(): QuickGameManager.SDKCallback = sdkCallback ?: DefaultSdkCallback()

    fun getPaymentCallback(): QuickGameManager.QGPaymentCallback = paymentCallback ?: DefaultPaymentCallback()

    fun getBindFailedListener(): BindFailedListener = bindFailedListener ?: BindFailedListener { _, _ -> }

    fun getCustomerServiceCallback(): QuickGameManager.CustomerServiceCallback =
        customerServiceCallback ?: QuickGameManager.CustomerServiceCallback {}

    /**
     * This is the third nullable getter; null means no pre-register listener has been set.
     */
    fun getPreRegisterListener(): GooglePreRegisterListener? = preRegisterListener

    fun getGooglePurchaseCallback(): GooglePurchaseCallback =
        googlePurchaseCallback ?: GooglePurchaseCallback { _, _, _, _ -> }

    fun setGooglePurchaseCallback(callback: GooglePurchaseCallback) {
        this.googlePurchaseCallback = callback
    }

    fun setBindFailedListener(listener: BindFailedListener?) {
        this.bindFailedListener = listener
    }

    fun setPaymentCallback(callback: QuickGameManager.QGPaymentCallback) {
        this.paymentCallback = callback
    }

    fun setSwitchAccountListener(listener: SwitchAccountListener?) {
        this.switchAccountListener = listener
    }

    /**
     * Passing null sends getSdkCallback back to handing out DefaultSdkCallback instances.
     */
    fun setSdkCallback(callback: QuickGameManager.SDKCallback?) {
        this.sdkCallback = callback
    }

    fun setUserBindCallback(callback: QuickGameManager.QGUserBindCallback) {
        this.userBindCallback = callback
    }

    fun setUserUnBindListener(listener: UserUnBindListener?) {
        this.unBindListener = listener
    }

    /**
     * Every override has an empty body, so events sent to this fallback have no effect.
     */
    class DefaultSdkCallback : QuickGameManager.SDKCallback {
        override fun onGooglePlaySub(
            value: String?,
            detail: String?,
            flag: Boolean,
            otherFlag: Boolean,
        ) {}

        override fun onInitFinished(
            isSuccess: Boolean,
            error: String,
        ) {}

        override fun onLoginFinished(
            data: QGUserData?,
            holder: QGUserHolder?,
        ) {}

        override fun onLogout() {}
    }

    class DefaultPaymentCallback : QuickGameManager.QGPaymentCallback {
        override fun onPaySuccess(
            value: String?,
            detail: String?,
            extra: String?,
            info: String?,
        ) {}

        override fun onPayFailed(
            value: String?,
            detail: String?,
            extra: String?,
        ) {}

        override fun onPayCancel(
            value: String?,
            detail: String?,
            extra: String?,
        ) {}
    }

    /**
     * This fallback is empty too, including onMessageReceived, so a push message that reaches it
     * is not handled.
     */
    class DefaultFirebaseCallback : HWFirebaseCallback {
        override fun onNewToken(token: String?) {}

        override fun onGetToken(
            isSuccess: Boolean,
            token: String?,
        ) {}

        override fun onMessageReceived(remoteMessage: RemoteMessage?) {}
    }

    class DefaultSwitchAccountListener : SwitchAccountListener {
        override fun onSwitchCancelled() {}

        override fun onSwitchFailure(
            code: Int,
            message: String,
        ) {}

        override fun onSwitchSuccess(userData: QGUserData) {}
    }
}
