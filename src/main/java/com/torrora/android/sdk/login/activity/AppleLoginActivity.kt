/*
 * Runs a login through AppleLoginHelper, first trying the cached session when auto-login is
 * allowed. onCreate hands a cached token to the NetworkRequestHolder presenter, and its onError
 * falls back to the provider login in initLoginView. A provider success is passed to
 * loadDetailedData. The presenter answers through onReady or onDone, which report stateCode 1 and
 * close, or onDetailedError, which goes to applyLoginResult like a provider failure or cancel.
 * Each result path ends with finish.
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
import com.account.login.AbstractProviderLoginListener
import com.account.login.AppleLoginHelper
import com.account.login.LastLoginManager
import com.account.login.NetworkRequestHolder

import np.NPSecureUtils

class AppleLoginActivity : MvpBaseActivity<NetworkRequestHolder>(), NetworkRequestHolder.NetworkCallback {

    override fun createPresenter(): NetworkRequestHolder {
        return NetworkRequestHolder(this)
    }

    /**
     * Errors delivered here are not reported to SDKImpl; the user is sent on to the provider login
     * instead.
     */
    override fun onError(msg: String) {
        initLoginView()
    }

    /**
     * onReady and onDone end the same way: stateCode 1 goes to SDKImpl, then the screen closes.
     */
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

    /**
     * A failure after provider tokens were submitted is passed on as a failure, never as a cancel.
     */
    override fun onDetailedError(msg: String) {
        dismissLoading()

        this.applyLoginResult(msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        showLoading("")
        
        val sdkConfig = SDKImpl.getInstance().getConfig()
        // Auto-login runs only when noAutoLogin() is false and a non-empty lastAuthToken is
        // cached; in every other case the provider login starts right away.
        if (sdkConfig.noAutoLogin().not()) {
            val lastLoginInfo = LastLoginManager.getCachedInfo()
            // 进行自动登录
            if (TextUtils.isEmpty(lastLoginInfo.lastAuthToken).not()) {
                presenter.loadData(lastLoginInfo.lastAuthToken, lastLoginInfo.lastOpenType)
            } else {
                initLoginView()
            }
        } else {
            initLoginView()
        }
    }

    /**
     * The anonymous listener routes failure and cancel to applyLoginResult and success to
     * presenter.loadDetailedData.
     */
    private fun initLoginView() {
        AppleLoginHelper.login(this, object :  AbstractProviderLoginListener(){
            override fun onLoginFailed(openType: String, message: String) {
                super.onLoginFailed(openType, message)

                // 登录失败

                this@AppleLoginActivity.applyLoginResult(message)
            }
            override fun onLoginCancel(openType: String) {
                super.onLoginCancel(openType)

                // 取消登录

                this@AppleLoginActivity.applyLoginResult("cancel", true)
            }

            override fun onLoginSuccess(uid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) {
                super.onLoginSuccess(uid, userName, accessToken, appToken, openType)
                // The provider tokens are not the final result; the presenter answers through the
                // NetworkCallback methods above.
                presenter.loadDetailedData(openType, uid, userName, accessToken, appToken)
            }
        })
    }

    // 无登录界面时直接回调结果，否则回到登录界面
    private fun applyLoginResult(errorMessage: String, canceled: Boolean = false) {
        // Example: with isNoLoginView true, a cancel reports stateCode 2 and no msg, while a
        // failure reports stateCode 3 with the message. With it false, nothing is reported here
        // and HWLoginActivity is started with false instead.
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
            HWLoginActivity.start(this@AppleLoginActivity, false)
        }
        // The screen finishes in both branches, so it does not stay behind the login screen that
        // was opened.
        finish()
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity) {
            // No extras are passed; the screen reads everything from the SDK config and the cached
            // login info.
            activity.startActivity(Intent(activity, AppleLoginActivity::class.java))
        }
    }

}
