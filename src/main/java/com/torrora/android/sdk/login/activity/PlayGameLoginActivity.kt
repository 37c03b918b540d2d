/*
 * Runs a Play Games login screen that first tries to resume the last cached session through the
 * NetworkRequestHolder presenter, and otherwise falls back to an interactive PlayGamesManager
 * sign-in. The presenter answers through the NetworkCallback methods. onReady and onDone report
 * success, onError sends the user to interactive sign-in, and onDetailedError ends the login with
 * a failure. Each of these ends with finish(), after either handing a QGUserHolder to
 * SDKImpl.onLoginFinish or opening HWLoginActivity.
 */
package com.torrora.android.sdk.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.account.login.AbstractProviderLoginListener
import com.account.login.LastLoginManager
import com.account.login.NetworkRequestHolder
import com.account.login.NetworkRequestHolder.NetworkCallback
import com.account.login.PlayGamesManager
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import np.NPSecureUtils

/**
 * Play Games login. It resumes the cached session when allowed, otherwise signs in interactively.
 * Every outcome goes to SDKImpl.onLoginFinish or the login view, never back as an activity
 * result.
 */
class PlayGameLoginActivity : MvpBaseActivity<NetworkRequestHolder>(), NetworkCallback{

    override fun createPresenter(): NetworkRequestHolder = NetworkRequestHolder(this)

    /**
     * Reports success to SDKImpl with stateCode 1 and closes the activity; onDone does exactly the
     * same.
     */
    override fun onReady() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        SDKImpl.getInstance().onLoginFinish(userHolder)
        finish()
    }

    override fun onDone() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        SDKImpl.getInstance().onLoginFinish(userHolder)
        finish()
    }

    /**
     * An error reported here does not end the login but falls back to interactive sign-in, so the
     * user gets a fresh Play Games prompt instead of a failure.
     */
    override fun onError(msg: String) {
        startOauthLogin()
    }

    /**
     * Unlike onError, this ends the login and passes msg on as the failure message.
     */
    override fun onDetailedError(msg: String) {
        dismissLoading()
        finishLogin(msg)
    }

    /**
     * NPSecureUtils.s runs before super.onCreate. The loading indicator stays up on both branches.
     * The cached path is taken only when auto-login is enabled and lastAuthToken is non-empty, and
     * the early return keeps interactive sign-in from also starting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        showLoading("")
        if (!SDKImpl.getInstance().config.noAutoLogin()) {
            val cachedInfo = LastLoginManager.getCachedInfo()
            if (!TextUtils.isEmpty(cachedInfo.lastAuthToken)) {
                presenter.loadData(cachedInfo.lastAuthToken, cachedInfo.lastOpenType)
                return
            }
        }
        startOauthLogin()
    }

    /**
     * Each listener callback calls super before acting. On success the loading indicator is shown
     * again while the provider's values go to loadDetailedData with openType as the first
     * argument.
     */
    private fun startOauthLogin() {
        PlayGamesManager.signIn(this, object : AbstractProviderLoginListener() {
            override fun onLoginSuccess(uid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) {
                super.onLoginSuccess(uid, userName, accessToken, appToken, openType)
                showLoading("")
                // the presenter takes the last value first
                presenter.loadDetailedData(openType, uid, userName, accessToken, appToken)
            }

            override fun onLoginFailed(openType: String, message: String) {
                super.onLoginFailed(openType, message)
                finishLogin(message)
            }

            override fun onLoginCancel(openType: String) {
                super.onLoginCancel(openType)
                finishLogin("cancel", true)
            }
        })
    }

    /**
     * With isNoLoginView set, SDKImpl receives stateCode 2 for a cancel, or 3 together with the
     * message. Without it, HWLoginActivity opens and nothing reaches onLoginFinish. The activity
     * finishes either way.
     */
    private fun finishLogin(message: String, isCancel: Boolean = false) {
        if(SDKImpl.getInstance().config.isNoLoginView) {
            val userHolder = QGUserHolder()
            if(isCancel){
                userHolder.stateCode = 2
            } else {
                userHolder.stateCode = 3
                userHolder.msg = message
            }
            SDKImpl.getInstance().onLoginFinish(userHolder)
        } else {
            HWLoginActivity.start(this, false)
        }
        finish()
    }

    /**
     * Starts the screen with a plain intent; no result is expected back.
     */
    companion object Launcher{
        fun start(activity: Activity) {
            val intent = Intent(activity, PlayGameLoginActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
