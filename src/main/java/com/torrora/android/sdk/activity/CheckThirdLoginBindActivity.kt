/*
 * Runs one third-party sign-in behind a loading indicator to learn whether the chosen account is
 * the one already bound to the current user. The launcher passes the provider as a string extra:
 * "8" goes through SignInRouter.switchAccount and "6" through FacebookLoginHelper, and both report
 * to one LoginBindCallback. Activity results are forwarded to both helpers. The callback closes
 * the screen and tells CallbackRegistry's third-login listener about a cancel, an error, the same
 * account or another account.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.account.login.AbstractProviderLoginListener
import com.account.login.CallbackRegistry
import com.account.login.FacebookLoginHelper
import com.account.login.LoginDataManager
import com.account.login.SignInRouter
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.innerbean.BindItem

import np.NPSecureUtils

class CheckThirdLoginBindActivity : BaseActivity() {

    private val loginHelper = FacebookLoginHelper()

    /**
     * Lazy, so the callback is created once, on first use in onCreate, and shared by both sign-in
     * paths.
     */
    private val callback by lazy {
        LoginBindCallback(this)
    }

    companion object {
        @JvmField
        val launcher = CheckThirdLoginBindLauncher()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        showLoading("")
        val type = intent.getStringExtra("type")
        // Any other or missing type closes the screen at once and notifies no listener.
        when (type) {
            "8" -> SignInRouter.switchAccount(this, callback)
            "6" -> {
                loginHelper.setCallback(callback)
                loginHelper.login(this)
            }
            else -> finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissLoading()

        // Both helpers receive every result, whichever path started, after the loading indicator
        // is hidden.
        loginHelper.onActivityResult(requestCode, resultCode, data)
        SignInRouter.onActivityResult(this, requestCode, resultCode, data)
    }

    class CheckThirdLoginBindLauncher {
        fun start(from: Activity, type: String) {
            Intent(from, CheckThirdLoginBindActivity::class.java)
                .apply {
                    putExtra("type", type)
                }
                .also {
                    from.startActivity(it)
                }
        }
    }

    class LoginBindCallback(private val activity: CheckThirdLoginBindActivity) : AbstractProviderLoginListener() {

        /**
         * Each outcome finishes the activity before notifying the listener, which may be absent.
         */
        override fun onLoginFailed(openType: String, message: String) {
            super.onLoginFailed(openType, message)
            activity.dismissLoading()
            activity.finish()
            CallbackRegistry.getCheckThirdLoginListener()?.onError(message)
        }

        override fun onLoginCancel(openType: String) {
            super.onLoginCancel(openType)
            activity.dismissLoading()
            activity.finish()
            CallbackRegistry.getCheckThirdLoginListener()?.onCancel()
        }

        override fun onLoginSuccess(
                buid: String?, userName: String?, accessToken: String?,
                appToken: String?, openType: String?
        ) {
            super.onLoginSuccess(buid, userName, accessToken, appToken, openType)
            activity.dismissLoading()
            activity.finish()
            var item: BindItem? = null
            // Maps openType to the stored binding for that provider; an unlisted value such as
            // "12", or missing user data, leaves item null.
            when (openType) {
                "8" -> item = LoginDataManager.userData?.bindInfo?.bindGoogle
                "10" -> item = LoginDataManager.userData?.bindInfo?.bindTwitter
                "11" -> item = LoginDataManager.userData?.bindInfo?.bindLine
                "13" -> item = LoginDataManager.userData?.bindInfo?.bindEmail
                "17" -> item = LoginDataManager.userData?.bindInfo?.bindPlay
                "6" -> item = LoginDataManager.userData?.bindInfo?.bindFB
            }
            // Reports the same account only when that binding exists, is marked bound and its buid
            // equals the one just signed in; for example, signed-in buid A against bound buid B
            // reports another account.
            if (item != null && item.isBind && item.buid == buid)
                CallbackRegistry.getCheckThirdLoginListener()?.onSameAccount()
            else
                CallbackRegistry.getCheckThirdLoginListener()?.onAnotherAccount()
        }
    }
}
