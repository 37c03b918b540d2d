/*
 * Runs a login through LineLoginHelper, trying the cached session first when auto-login is
 * allowed. The helper is created lazily on first use and wired to a LoginCallback. That callback
 * hands a provider success back to requestDetailedLogin, and a failure or cancel to
 * applyLoginResult. The provider's screen answers through onActivityResult, which is forwarded to
 * the same helper. Presenter callbacks end the flow: onReady or onDone report stateCode 1,
 * onDetailedError goes to applyLoginResult, and onError restarts the provider login.
 */
package com.torrora.android.sdk.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.account.login.LastLoginManager
import com.account.login.LineLoginHelper
import com.account.login.NetworkRequestHolder

import np.NPSecureUtils

class Login11Activity : MvpBaseActivity<NetworkRequestHolder>(), NetworkRequestHolder.NetworkCallback {

    /**
     * Lazy, so init runs once, with this activity, on the first getLoginHelper call; later calls,
     * including the one from onActivityResult, reuse that instance.
     */
    private val loginHelperLazy = lazy { buildLoginHelper() }

    private fun getLoginHelper(): LineLoginHelper {
        return loginHelperLazy.value
    }

    private fun buildLoginHelper(): LineLoginHelper {
        return LineLoginHelper().apply {
            init(this@Login11Activity, LoginCallback(this@Login11Activity))
        }
    }

    /**
     * A presenter error does not end the activity; it opens the provider login as a fallback.
     */
    override fun onError(msg: String) {
        getLoginHelper().login(this)
    }

    override fun onReady() {
        dismissLoading()

        val userHolder = QGUserHolder().apply {
            stateCode = 1
        }
        SDKImpl.getInstance().onLoginFinish(userHolder)

        finish()
    }


    override fun onDone() {
        dismissLoading()

        val userHolder = QGUserHolder().apply {
            stateCode = 1
        }
        SDKImpl.getInstance().onLoginFinish(userHolder)

        finish()
    }

    override fun onDetailedError(msg: String) {
        dismissLoading()

        this.applyLoginResult(msg)
    }


    override fun createPresenter(): NetworkRequestHolder {
        return NetworkRequestHolder(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        showLoading("")
        
        val sdkConfig = SDKImpl.getInstance().getConfig()
        if (sdkConfig.noAutoLogin().not()) {
            val info = LastLoginManager.getCachedInfo()
            // 进行自动登录
            if (TextUtils.isEmpty(info.lastAuthToken).not()) {
                presenter.loadData(info.lastAuthToken, info.lastOpenType)
                // The return skips the provider login; if the token is rejected, onError starts it
                // instead.
                return
            }
        }
        getLoginHelper().login(this)
    }

    /** LINE's login screen answers here; the helper reads its result. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getLoginHelper().onActivityResult(requestCode, resultCode, data)
    }

    // 供登录回调把第三方登录结果交给 presenter
    fun requestDetailedLogin(
        openType: String?,
        uid: String?,
        userName: String?,
        accessToken: String?,
        appToken: String?
    ) {
        // Public so that LoginCallback can reach the presenter. The arguments go to
        // loadDetailedData with openType first.
        presenter.loadDetailedData(openType, uid, userName, accessToken, appToken)
    }

    // 无登录界面时直接回调结果，否则回到登录界面
    fun applyLoginResult(errorMessage: String, canceled: Boolean = false) {
        // Public for LoginCallback. Only when isNoLoginView is true does it report a result:
        // cancel gives stateCode 2 with no msg, and failure gives stateCode 3 with errorMessage.
        // Otherwise HWLoginActivity is started with false.
        val sdk = SDKImpl.getInstance()

        if (sdk.getConfig().isNoLoginView()) {
            val userHolder = QGUserHolder()
            if (canceled) {
                userHolder.stateCode = 2
            } else {
                userHolder.stateCode = 3
                userHolder.msg = errorMessage
            }
            sdk.onLoginFinish(userHolder)
        } else {
            HWLoginActivity.start(this@Login11Activity, false)
        }
        finish()
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, Login11Activity::class.java))
        }
    }

}
