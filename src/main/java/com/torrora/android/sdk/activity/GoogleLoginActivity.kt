/*
 * Runs a Google sign-in through SignInRouter behind a loading spinner. If auto-login is allowed
 * and a cached auth token is non-empty, the presenter logs in with it and onCreate returns early.
 * Otherwise, or when the presenter calls onError, SignInRouter.switchAccount starts an interactive
 * sign-in. A successful sign-in is passed to the presenter's loadDetailedData. onReady and onDone
 * report state code 1 to SDKImpl, while cancels and failures go through finishWithState.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.account.login.AbstractProviderLoginListener
import com.account.login.LastLoginManager
import com.account.login.NetworkRequestHolder
import com.account.login.SignInRouter
import com.account.login.ValueHolder
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import np.NPSecureUtils

class GoogleLoginActivity : MvpBaseActivity<NetworkRequestHolder>(), NetworkRequestHolder.NetworkCallback {

    companion object Launcher {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, GoogleLoginActivity::class.java)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun finishLogin(activity: GoogleLoginActivity, message: String, canceled: Boolean = false) {
            activity.finishWithState(message, canceled)
        }

        @JvmStatic
        fun presenterOf(activity: GoogleLoginActivity): ValueHolder<*> {
            return activity.presenter
        }
    }

    override fun createPresenter(): NetworkRequestHolder {
        return NetworkRequestHolder(this)
    }

    override fun onDone() {
        dismissLoading()
        val holder = QGUserHolder().apply { stateCode = 1 }
        SDKImpl.getInstance().onLoginFinish(holder)
        finish()
    }

    override fun onDetailedError(message: String) {
        dismissLoading()
        Launcher.finishLogin(this, message)
    }

    /**
     * SignInRouter needs the activity and the raw result to complete the sign-in and call the
     * listener passed in startGoogleLogin.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissLoading()
        SignInRouter.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        showLoading("")
        // Unlike the Facebook flow, only the token is checked; a cached user name is not required.
        if (!SDKImpl.getInstance().getConfig().noAutoLogin()) {
            val info = LastLoginManager.getCachedInfo()
            if (!TextUtils.isEmpty(info.lastAuthToken)) {
                presenter.loadData(info.lastAuthToken, info.lastOpenType)
                // This return is needed so an interactive sign-in is not started at the same time
                // as the cached-token request.
                return
            }
        }

        startGoogleLogin()
    }

    override fun onError(error: String) {
        startGoogleLogin()
    }

    override fun onReady() {
        dismissLoading()
        val holder = QGUserHolder().apply { stateCode = 1 }
        SDKImpl.getInstance().onLoginFinish(holder)
        finish()
    }

    /**
     * The listener's cancel and failure paths rely on finishWithState to close the activity.
     */
    private fun startGoogleLogin() {
        SignInRouter.switchAccount(this, object : AbstractProviderLoginListener() {
            override fun onLoginCancel(provider: String) {
                super.onLoginCancel(provider)
                Launcher.finishLogin(this@GoogleLoginActivity, "cancel", canceled = true)
            }

            override fun onLoginFailed(provider: String, message: String) {
                super.onLoginFailed(provider, message)
                Launcher.finishLogin(this@GoogleLoginActivity, message)
            }

            override fun onLoginSuccess(uid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) {
                super.onLoginSuccess(uid, userName, accessToken, appToken, openType)
                showLoading("")
                (Launcher.presenterOf(this@GoogleLoginActivity) as NetworkRequestHolder)
                    .loadDetailedData(openType, uid, userName, accessToken, appToken)
            }
        })
    }

    /**
     * A cancel reports code 2 without a message and a failure reports code 3 carrying the
     * provider's message, but only when isNoLoginView is set; otherwise HWLoginActivity is opened.
     * The activity is finished in both branches.
     */
    private fun finishWithState(message: String, canceled: Boolean) {
        val sdk = SDKImpl.getInstance()
        if (sdk.getConfig().isNoLoginView()) {
            val holder = QGUserHolder().apply {
                if (canceled) {
                    stateCode = 2
                } else {
                    stateCode = 3
                    msg = message
                }
            }
            sdk.onLoginFinish(holder)
        } else {
            HWLoginActivity.start(this, false)
        }
        finish()
    }
}
