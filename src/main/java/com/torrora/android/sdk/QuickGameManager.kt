/*
 * The game's single entry point, one instance reached through getInstance(). init stores the
 * game's id, callback and server hosts in shared singletons, loads the init data once through
 * AccountApi and checks the app version. It then runs the start-up screens and third-party SDKs
 * and reports onInitFinished to the SDKCallback kept in CallbackRegistry. The other methods
 * register more game callbacks or pass pay, login, logout and the user centre to the SDK's
 * managers and screens. They rely on init having attached the game's activity first.
 */
package com.torrora.android.sdk

import android.app.Activity
import com.account.login.AccountApi
import com.account.login.AdManager
import com.account.login.AdMobImpl
import com.account.login.AgreementPrefs
import com.account.login.Analytics
import com.account.login.AppLovinAdManager
import com.account.login.AppMetaUtils
import com.account.login.AssetsUtils
import com.account.login.CallbackRegistry
import com.account.login.ConnectManager
import com.account.login.GameEventHandler
import com.account.login.GooglePayManager
import com.account.login.KochavaTracker
import com.account.login.LastLoginManager
import com.account.login.LoginActions
import com.account.login.LoginDataManager
import com.account.login.RegionHelper
import com.account.login.SdkConfig
import com.account.login.SdkEventHandler
import com.account.login.SdkInitializer
import com.account.login.SingularTracker
import com.account.login.SolarEngineTracker
import com.torrora.android.sdk.activity.AgreementActivity
import com.torrora.android.sdk.activity.CheckActivity
import com.torrora.android.sdk.activity.DMAOptionActivity
import com.torrora.android.sdk.activity.FacebookLoginActivity
import com.torrora.android.sdk.activity.GoogleLoginActivity
import com.torrora.android.sdk.bean.QGOrderInfo
import com.torrora.android.sdk.bean.QGRoleInfo
import com.torrora.android.sdk.bean.QGUserBindInfo
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.bean.UserBindResult
import com.torrora.android.sdk.dma.DMAOptionUI2Activity
import com.torrora.android.sdk.firebase.NotificationRequestActivity
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.login.activity.AppleLoginActivity
import com.torrora.android.sdk.login.activity.EmailCodeLoginActivity
import com.torrora.android.sdk.login.activity.Login11Activity
import com.torrora.android.sdk.login.activity.PlayGameLoginActivity
import com.torrora.android.sdk.login.activity.TTLoginActivity
import com.torrora.android.sdk.login.activity.VKLoginActivity
import com.torrora.android.sdk.listener.ConnectionFailureCallback
import com.torrora.android.sdk.model.QGUserHolder
import org.greenrobot.eventbus.EventBus

/**
 * What the game calls. init starts the SDK: it loads the init data from the SDK's server, then
 * runs the start-up screens (update prompt, terms, consent, notification permission) and reports
 * SDKCallback.onInitFinished.
 */
class QuickGameManager private constructor() {

    /**
     * The game's main callback, kept in CallbackRegistry by init. onInitFinished gets an empty
     * error string on success and the server's message on failure.
     */
    interface SDKCallback {
        fun onGooglePlaySub(value: String?, detail: String?, flag: Boolean, otherFlag: Boolean)
        fun onInitFinished(isSuccess: Boolean, error: String)
        fun onLoginFinished(data: QGUserData?, holder: QGUserHolder?)
        fun onLogout()
    }

    interface QGPaymentCallback {
        fun onPaySuccess(value: String?, detail: String?, extra: String?, info: String?)
        fun onPayFailed(value: String?, detail: String?, extra: String?)
        fun onPayCancel(value: String?, detail: String?, extra: String?)
    }

    fun interface CustomerServiceCallback {
        fun onCustomerServiceClicked()
    }

    /**
     * An open class with empty methods rather than an interface, so a game overrides only the bind
     * events it needs.
     */
    open class QGUserBindCallback {
        open fun onBindResult(result: UserBindResult) {}
        open fun onUnbindResult(result: UserBindResult) {}
        open fun onBindInfoChanged(uid: String?, isBind: Boolean, bindInfo: QGUserBindInfo?) {}
        open fun onexitUserCenter() {}
    }

    /** The game's entry: starts the SDK from the game's activity. */
    fun init(activity: Activity, gameId: String, accountTag: String, callback: SDKCallback) {
        // The activity is attached first because the other overload reads it back and returns
        // without any callback when none is set.
        SDKImpl.getInstance().attach(activity)
        init(gameId, accountTag, callback)
    }

    /**
     * Also called again by the terms screen once they are agreed; the init data loaded before is
     * kept, so only the steps after the terms run again.
     */
    fun init(gameId: String, accountTag: String, callback: SDKCallback) {
        val sdk = SDKImpl.getInstance()
        // Without an attached activity init stops here silently, and onInitFinished is never
        // reported.
        val activity = sdk.getMainActivity() ?: return
        sdk.setGameId(gameId)
        LoginDataManager.accountTag = accountTag
        CallbackRegistry.setSdkCallback(callback)
        SdkConfig.getInstance().load(activity)
        // The game names the SDK server's hosts in its manifest meta-data "SDK_Hosts", comma-separated.
        ConnectManager.hosts = AssetsUtils.getMetaString(activity, "SDK_Hosts").split(',')
            .map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
        // The lambda looks up the network listener when a failure happens, not now, so the game
        // may register it after init.
        ConnectManager.failureCallback = ConnectionFailureCallback { CallbackRegistry.getNetworkConnectListener()?.onConnectionFailed() }
        // The guard stops a second init, such as the rerun from the terms screen, from registering
        // GameEventHandler again, which EventBus refuses with an exception.
        if (!EventBus.getDefault().isRegistered(GameEventHandler)) EventBus.getDefault().register(GameEventHandler)
        // ready means the request below has already succeeded once, so a rerun skips both the
        // request and the version check.
        if (LoginDataManager.ready) {
            runStartScreens(activity)
            return
        }
        // On failure the game gets onInitFinished(false, message). When checkVersion returns false
        // nothing more is reported, and the game is left behind the update screen.
        AccountApi.requestInit { error ->
            if (error != null) {
                CallbackRegistry.getSdkCallback().onInitFinished(false, error.errorMessage)
            } else if (checkVersion(activity)) {
                runStartScreens(activity)
            }
        }
    }

    /** The game's payment callback (success, failure, cancel of pay). */
    fun setPaymentCallback(callback: QGPaymentCallback) {
        CallbackRegistry.setPaymentCallback(callback)
    }

    /** The game's callback for binds and unbinds made in the user centre. */
    fun setUserBindCallback(callback: QGUserBindCallback) = CallbackRegistry.setUserBindCallback(callback)

    /** The game's callback for each new account a login creates (its uid and name). */
    fun setRegisterCallback(callback: SDKImpl.RegisterCallback) = SDKImpl.getInstance().setRegisterCallback(callback)

    /** The game's callback for the customer-service entries of the SDK's screens. */
    fun setCustomerServiceCallback(callback: CustomerServiceCallback) = CallbackRegistry.setCustomerServiceCallback(callback)

    /**
     * Buys the order's goods through Google Play (the SDK's order, the Play page, the server's
     * verification); the result goes to the QGPaymentCallback.
     */
    fun pay(activity: Activity, orderInfo: QGOrderInfo, roleInfo: QGRoleInfo?) {
        GooglePayManager.getInstance().startPayment(activity, orderInfo, roleInfo)
    }

    /** Shows the update prompt for a newer version; false when the update is forced. */
    private fun checkVersion(activity: Activity): Boolean {
        // No version in the init data means no prompt. For example, a server versionCode of 12
        // against an installed 10 launches CheckActivity. It returns true for an optional update,
        // so init goes on behind the prompt, and false for a forced one.
        val version = LoginDataManager.initData.version ?: return true
        if (version.versionCode <= AppMetaUtils.getAppVersionCode(activity)) return true
        CheckActivity.launcher.start(activity)
        return !version.isForceUpdate
    }

    private fun runStartScreens(activity: Activity) {
        // Until the terms are agreed, their screen calls init again on confirm.
        if (!AgreementPrefs.isAgreed(activity)) {
            // Nothing else runs on this pass and onInitFinished is not reported. The game hears of
            // success only from the pass that follows agreement.
            AgreementActivity.launcher.start(activity, 1)
            return
        }
        // First-run consent, in an EU country, by the same rule as the user centre's entry.
        val countryCode = LoginDataManager.initData.countryCode
        val config = SdkConfig.getInstance()
        // With DMA enabled, an EU user gets DMAOptionActivity only while its had_show flag is
        // unset. The banner branch is tried only when this first condition fails, so an EU user
        // never gets both screens in one pass.
        if (config.dmaEnabled && RegionHelper.isEuCountry(countryCode)) {
            if (!AgreementPrefs.getBoolean(activity, "SDK_DMA_OPTION", "had_show", false)) {
                DMAOptionActivity.start(activity)
            }
        } else if (config.comoBannerEnabled && LoginDataManager.initData.productConfig.comoBanner &&
            RegionHelper.isEuCountry(countryCode) &&
            AgreementPrefs.getInt(activity, "SDK_DMA_OPTION", "firebase", -1) == -1) {
            // Reached only while the stored firebase value reads -1, which is also the default
            // returned when nothing is stored.
            DMAOptionUI2Activity.start(activity)
        }
        // The notification request depends only on its own had_show flag, whichever consent branch
        // ran.
        if (!AgreementPrefs.getBoolean(activity, "qg_notification", "had_show", false)) {
            NotificationRequestActivity.checkNotificationPermission(activity)
        }
        // The screens above are only started, not awaited. Third-party init and the success report
        // run at once, while those screens are still in front.
        SdkInitializer.initThirdPartySdks(activity)
        // The tracking and ad SDKs the game's manifest configures, and purchases left unfinished.
        KochavaTracker.init(activity)
        SingularTracker.init(activity)
        SolarEngineTracker.init(activity)
        Analytics.init(activity)
        AdMobImpl.initialize(activity)
        AppLovinAdManager.initialize(activity)
        IronSourceManager.init(activity, null, null)
        AdManager.initialize(activity)
        GooglePayManager.getInstance().handleEvent("onStart", activity, null)
        // Success is reported last, after every tracker and ad SDK has been started.
        CallbackRegistry.getSdkCallback().onInitFinished(true, "")
    }

    /** Opens the user centre once the SDK is initialised. */
    fun enterUserCenter(activity: Activity?) {
        LoginActions.LoginActionsHelper.openUserCenter(SdkEventHandler, activity)
    }

    /**
     * Opens the login screen, which first tries the cached account's token. A game without the
     * SDK's login view logs in again with the provider of the last login.
     */
    fun login(activity: Activity) {
        // The last provider is reused only without the SDK's login view. An unknown or missing
        // lastOpenType, or any type when the view is in use, falls through to HWLoginActivity. For
        // example, a cached 8 opens GoogleLoginActivity and returns, while a cached 9 opens
        // HWLoginActivity.
        if (SdkConfig.getInstance().isNoLoginView) {
            when (LastLoginManager.getCachedInfo().lastOpenType) {
                "6" -> return FacebookLoginActivity.start(activity)
                "8" -> return GoogleLoginActivity.start(activity)
                "16" -> return AppleLoginActivity.launch(activity)
                "11" -> return Login11Activity.launch(activity)
                "17" -> return PlayGameLoginActivity.start(activity)
                "27" -> return TTLoginActivity.start(activity)
                "14" -> return VKLoginActivity.start(activity)
                "13" -> return EmailCodeLoginActivity.start(activity)
            }
        }
        HWLoginActivity.start(activity, true)
    }

    fun logout(activity: Activity) {
        SDKImpl.getInstance().logout(activity)
    }

    companion object {
        /**
         * Created eagerly with the class, so getInstance() always returns this one instance.
         */
        private val INSTANCE = QuickGameManager()

        @JvmStatic
        fun getInstance(): QuickGameManager = INSTANCE
    }
}
