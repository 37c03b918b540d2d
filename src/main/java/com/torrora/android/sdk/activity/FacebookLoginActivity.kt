/*
 * Runs a Facebook sign-in behind a loading spinner. On create, if auto-login is allowed and a
 * cached user name and auth token exist, the presenter is asked to log in with them. Otherwise
 * FacebookLoginHelper starts a fresh login, and a presenter onError also falls back to that. A
 * provider success hands the tokens to the presenter's loadDetailedData. onReady and onDone report
 * state code 1 to SDKImpl. Cancels, provider failures and onDetailedError all go through
 * finishWithState.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.account.login.AbstractProviderLoginListener
import com.account.login.FacebookLoginHelper
import com.account.login.LastLoginManager
import com.account.login.NetworkRequestHolder
import com.account.login.ValueHolder
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import np.NPSecureUtils

class FacebookLoginActivity : MvpBaseActivity<NetworkRequestHolder>(), NetworkRequestHolder.NetworkCallback {

    /**
     * This helper must receive every activity result through onActivityResult, or the Facebook
     * login never reports back to the listener.
     */
    private val callbackManager = FacebookLoginHelper()

    companion object Launcher {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, FacebookLoginActivity::class.java)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun finishLogin(activity: FacebookLoginActivity, message: String, canceled: Boolean = false) {
            activity.finishWithState(message, canceled)
        }

        // The listener reaches the presenter through this accessor and casts the ValueHolder back
        // to NetworkRequestHolder before calling loadDetailedData.
        @JvmStatic
        fun presenterOf(activity: FacebookLoginActivity): ValueHolder<*> {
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissLoading()
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        showLoading("")
        val cache = LastLoginManager.getCachedInfo()
        // Both the token length check and the later isEmpty checks must pass; a cached token with
        // an empty user name still falls through to a fresh Facebook login.
        if (!SDKImpl.getInstance().getConfig().noAutoLogin() && cache.lastAuthToken.length > 0) {
            val userName = cache.lastUserName
            val authToken = cache.lastAuthToken
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(authToken)) {
                presenter.loadData(authToken, cache.lastOpenType)
            } else {
                startFacebookLogin()
            }
        } else {
            startFacebookLogin()
        }
    }

    /**
     * A failed attempt with cached credentials is not shown to the user; the flow retries with an
     * interactive Facebook login instead.
     */
    override fun onError(error: String) {
        startFacebookLogin()
    }

    override fun onReady() {
        dismissLoading()
        val holder = QGUserHolder().apply { stateCode = 1 }
        SDKImpl.getInstance().onLoginFinish(holder)
        finish()
    }

    private fun startFacebookLogin() {
        callbackManager.setLoginListener(object : AbstractProviderLoginListener() {
            override fun onLoginCancel(provider: String) {
                super.onLoginCancel(provider)
                Launcher.finishLogin(this@FacebookLoginActivity, "cancel", canceled = true)
                finish()
            }

            override fun onLoginFailed(provider: String, message: String) {
                super.onLoginFailed(provider, message)
                Launcher.finishLogin(this@FacebookLoginActivity, message)
                finish()
            }

            // The spinner is shown again here because onActivityResult dismissed it before the
            // helper delivered this callback.
            override fun onLoginSuccess(uid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) {
                super.onLoginSuccess(uid, userName, accessToken, appToken, openType)
                showLoading("")
                (Launcher.presenterOf(this@FacebookLoginActivity) as NetworkRequestHolder)
                    .loadDetailedData(openType, uid, userName, accessToken, appToken)
            }
        })
        callbackManager.login(this)
    }

    /**
     * With isNoLoginView set, the SDK gets state code 2 for a cancel and code 3 with the message
     * for a failure, so "cancel" itself is never passed on as msg. Without that setting,
     * HWLoginActivity is opened in its place. In both cases this activity finishes.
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
