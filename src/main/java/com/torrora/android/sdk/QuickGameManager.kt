package com.torrora.android.sdk

import android.app.Activity
import com.account.login.AccountApi
import com.account.login.AgreementPrefs
import com.account.login.AssetsUtils
import com.account.login.CallbackRegistry
import com.account.login.ConnectManager
import com.account.login.GameEventHandler
import com.account.login.LoginDataManager
import com.account.login.SdkConfig
import com.account.login.SdkInitializer
import com.torrora.android.sdk.activity.AgreementActivity
import com.torrora.android.sdk.activity.CheckActivity
import com.torrora.android.sdk.activity.DMAOptionActivity
import com.torrora.android.sdk.bean.QGUserBindInfo
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.bean.UserBindResult
import com.torrora.android.sdk.dma.DMAOptionUI2Activity
import com.torrora.android.sdk.firebase.NotificationRequestActivity
import com.torrora.android.sdk.listener.ConnectionFailureCallback
import com.torrora.android.sdk.model.QGUserHolder
import org.greenrobot.eventbus.EventBus

/**
 * What the game calls. init starts the SDK: it loads the init data from the SDK's server, then
 * runs the start-up screens (update prompt, terms, consent, notification permission) and reports
 * SDKCallback.onInitFinished.
 */
class QuickGameManager private constructor() {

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

    open class QGUserBindCallback {
        open fun onBindResult(result: UserBindResult) {}
        open fun onUnbindResult(result: UserBindResult) {}
        open fun onBindInfoChanged(uid: String?, isBind: Boolean, bindInfo: QGUserBindInfo?) {}
        open fun onexitUserCenter() {}
    }

    /** The game's entry: starts the SDK from the game's activity. */
    fun init(activity: Activity, gameId: String, accountTag: String, callback: SDKCallback) {
        SDKImpl.getInstance().attach(activity)
        init(gameId, accountTag, callback)
    }

    /**
     * Also called again by the terms screen once they are agreed; the init data loaded before is
     * kept, so only the steps after the terms run again.
     */
    fun init(gameId: String, accountTag: String, callback: SDKCallback) {
        val sdk = SDKImpl.getInstance()
        val activity = sdk.getMainActivity() ?: return
        sdk.setGameId(gameId)
        LoginDataManager.accountTag = accountTag
        CallbackRegistry.setSdkCallback(callback)
        SdkConfig.getInstance().load(activity)
        // The game names the SDK server's hosts in its manifest meta-data "SDK_Hosts", comma-separated.
        ConnectManager.hosts = AssetsUtils.getMetaString(activity, "SDK_Hosts").split(',')
            .map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
        ConnectManager.failureCallback = ConnectionFailureCallback { CallbackRegistry.getNetworkConnectListener()?.onConnectionFailed() }
        if (!EventBus.getDefault().isRegistered(GameEventHandler)) EventBus.getDefault().register(GameEventHandler)
        if (LoginDataManager.ready) {
            runStartScreens(activity)
            return
        }
        AccountApi.requestInit { error ->
            if (error != null) {
                CallbackRegistry.getSdkCallback().onInitFinished(false, error.errorMessage)
            } else if (checkVersion(activity)) {
                runStartScreens(activity)
            }
        }
    }

    /** Shows the update prompt for a newer version; false when the update is forced. */
    private fun checkVersion(activity: Activity): Boolean {
        val version = LoginDataManager.initData.version ?: return true
        if (version.versionCode <= AssetsUtils.getStoredLong(activity)) return true
        CheckActivity.launcher.start(activity)
        return !version.isForceUpdate
    }

    private fun runStartScreens(activity: Activity) {
        // Until the terms are agreed, their screen calls init again on confirm.
        if (!AgreementPrefs.isAgreed(activity)) {
            AgreementActivity.launcher.start(activity, 1)
            return
        }
        // First-run consent, in an EU country, by the same rule as the user centre's entry.
        val countryCode = LoginDataManager.initData.countryCode
        val config = SdkConfig.getInstance()
        if (config.dmaEnabled && AssetsUtils.isCountrySupported(countryCode)) {
            if (!AgreementPrefs.getBoolean(activity, "SDK_DMA_OPTION", "had_show", false)) {
                DMAOptionActivity.start(activity)
            }
        } else if (config.comoBannerEnabled && LoginDataManager.initData.productConfig.comoBanner &&
            AssetsUtils.isCountrySupported(countryCode) &&
            AgreementPrefs.getInt(activity, "SDK_DMA_OPTION", "firebase", -1) == -1) {
            DMAOptionUI2Activity.start(activity)
        }
        if (!AgreementPrefs.getBoolean(activity, "qg_notification", "had_show", false)) {
            NotificationRequestActivity.checkNotificationPermission(activity)
        }
        SdkInitializer.initThirdPartySdks(activity)
        CallbackRegistry.getSdkCallback().onInitFinished(true, "")
    }

    companion object {
        private val INSTANCE = QuickGameManager()

        @JvmStatic
        fun getInstance(): QuickGameManager = INSTANCE
    }
}
