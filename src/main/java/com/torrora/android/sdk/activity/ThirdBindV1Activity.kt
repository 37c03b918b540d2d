/*
 * Runs one bind or unbind of a third-party account for the logged-in user and returns the outcome
 * as an activity result. For a bind, startProviderLogin starts the provider's sign-in. Its outcome
 * arrives through a helper callback or through onActivityResult, and both paths end in
 * bindCallback, which hands the credentials to ThirdBindPresenter. For an unbind, the confirmation
 * dialog leads straight to the presenter. The presenter answers through the ThirdBindView methods,
 * each of which dismisses the loading view, sets the result and finishes.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.account.login.AbstractProviderLoginListener
import com.account.login.NaverLoginHelper
import com.account.login.ApiException
import com.account.login.AppleLoginHelper
import com.account.login.DialogHelper
import com.account.login.FacebookLoginHelper
import com.account.login.LineLoginHelper
import com.account.login.LoginDataManager
import com.account.login.PlayGamesManager
import com.account.login.SignInRouter
import com.account.login.TapTapLoginManager
import com.account.login.ThirdBindPresenter
import com.account.login.ToastHelper
import com.account.login.TwitterLoginHelper
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.thirdlogin.EpicLoginAct
import com.torrora.android.sdk.thirdlogin.SteamLoginActivity
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import np.NPSecureUtils
import tiktok.TikTokLoginActivity

/**
 * The user centre's bind page for a third-party account. [launch] binds the account of the given
 * login type (sign-in with the provider, then the server bind) and answers request 507;
 * [launchUnbind] unbinds a bound one after a confirmation and answers request 5071. The result
 * carries "loginType" and, on a bind, "bindAccountName"; a failure is -100 with "error_code" and
 * "error"; a cancel is RESULT_CANCELED.
 */
class ThirdBindV1Activity : MvpBaseActivity<ThirdBindPresenter>(), ThirdBindPresenter.ThirdBindView {

    /**
     * Comes from the launch intent and is kept in a field because every result, failures included,
     * carries it back.
     */
    private var loginType: String = ""
    /**
     * Only helpers that need onActivityResult forwarding are kept. They stay null for providers
     * that were not started, and the forwarding skips them.
     */
    private var facebookHelper: FacebookLoginHelper? = null
    private var lineHelper: LineLoginHelper? = null
    private var twitterHelper: TwitterLoginHelper? = null
    private var naverHelper: NaverLoginHelper? = null

    /** One listener for every provider: cancel, failure, or the credentials to bind. */
    private val bindCallback: AbstractProviderLoginListener by lazy {
        // Created on first use and then reused. It reads the loginType field when called, so the
        // bind is made under the type the screen was launched with, whatever openType the provider
        // reports.
        object : AbstractProviderLoginListener() {
            override fun onLoginCancel(openType: String?) {
                finishWithCancel(loginType)
            }

            override fun onLoginFailed(openType: String?, message: String?) {
                // A provider failure becomes error code -4 with the provider's message, or an
                // empty message when there is none.
                finishWithError(-4, message ?: "")
            }

            override fun onLoginSuccess(uid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) {
                // The loading view stays up until a ThirdBindView method dismisses it.
                showLoading("")
                presenter.bindThirdAccount(uid, userName, loginType, accessToken, appToken)
            }
        }
    }

    override fun createPresenter(): ThirdBindPresenter {
        return ThirdBindPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        // Read before the login check so that even the not-logged-in error carries the type.
        loginType = intent.getStringExtra(KEY_LOGIN_TYPE) ?: ""
        // Without a logged-in user nothing is bound, and the caller gets code -2.
        if (!LoginDataManager.isLoggedIn()) {
            finishWithError(-2, "not login")
            return
        }
        // Only launchUnbind sets this flag; launch leaves it absent, so the default false applies.
        if (intent.getBooleanExtra(KEY_UNBIND, false)) {
            confirmUnbind()
        } else {
            startProviderLogin()
        }
    }

    private fun confirmUnbind() {
        DialogHelper.showTwoButtonDialog(
            this,
            getString(R.string.gs_common_title_warning),
            getString(R.string.gs_user_warning_unbind),
            object : DialogHelper.DialogCallback {
                override fun onConfirm() {
                    showLoading("")
                    presenter.unbindAccount("", loginType)
                }

                override fun onCancel() {
                    // Declining the dialog returns a cancel, not an error.
                    finishWithCancel(loginType)
                }
            })
    }

    /** The provider switch of ThirdBindV2Activity. */
    private fun startProviderLogin() {
        Log.d(TAG, "bind $loginType")
        // An unlisted type ends with error -3. Some providers report through a helper listener,
        // others through a started screen whose result arrives in onActivityResult. For example,
        // type 27 starts TikTokLoginActivity, and its result comes back under request 1024.
        when (loginType) {
            "6" -> {
                facebookHelper = FacebookLoginHelper().also {
                    it.setListener(bindCallback)
                    it.login(this)
                }
            }
            "16" -> AppleLoginHelper.login(this, bindCallback)
            "8" -> SignInRouter.login(this, bindCallback)
            "9" -> {
                naverHelper = NaverLoginHelper().also {
                    it.registerListener(this, bindCallback)
                    it.login(this)
                }
            }
            "10" -> {
                twitterHelper = TwitterLoginHelper().also {
                    it.init(this, bindCallback)
                    it.login(this)
                }
            }
            "11" -> {
                lineHelper = LineLoginHelper().also {
                    it.init(this, bindCallback)
                    it.login(this)
                }
            }
            "14" -> VKLoginHelper.startVkLogin(this)
            "17" -> PlayGamesManager.signIn(this, bindCallback)
            "21" -> TapTapLoginManager.login(this, bindCallback)
            "27" -> TikTokLoginActivity.start(this)
            "33" -> EpicLoginAct.startEpicLogin(this)
            "39" -> SteamLoginActivity.startLogin(this)
            else -> finishWithError(-3, "type error")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is offered to each provider path in turn. Helpers that were never created
        // are skipped through ?., and the static handlers get bindCallback to report into.
        facebookHelper?.onActivityResult(requestCode, resultCode, data)
        twitterHelper?.onActivityResult(requestCode, resultCode, data)
        lineHelper?.onActivityResult(requestCode, resultCode, data)
        SteamLoginActivity.handleLoginResult(requestCode, resultCode, data, bindCallback)
        EpicLoginAct.handleLoginResult(requestCode, resultCode, data, bindCallback)
        SignInRouter.onActivityResult(this, requestCode, resultCode, data)
        when (requestCode) {
            // TikTok: the code verifier goes in the appToken slot.
            1024 -> when (resultCode) {
                // bindCallback ignores the openType passed here and binds under loginType.
                Activity.RESULT_OK -> bindCallback.onLoginSuccess(
                    "null", "", data?.getStringExtra("Access_Token"), data?.getStringExtra("Code_Verifier"), "27"
                )
                Activity.RESULT_CANCELED -> bindCallback.onLoginCancel("27")
                else -> bindCallback.onLoginFailed("27", data?.getStringExtra("error") ?: "")
            }
            // VK
            1211 -> when (resultCode) {
                Activity.RESULT_OK -> bindCallback.onLoginSuccess(
                    data?.getLongExtra("uid", -1).toString(), "", data?.getStringExtra("token"), "", "14"
                )
                Activity.RESULT_CANCELED -> bindCallback.onLoginCancel("14")
                else -> bindCallback.onLoginFailed("14", data?.getStringExtra("error") ?: "")
            }
        }
    }

    override fun onBindSuccess(result: String, otherAccountName: String) {
        dismissLoading()
        ToastHelper.showToastAsync(this, getString(R.string.gs_user_toast_bind_success))
        val data = Intent()
        data.putExtra(KEY_LOGIN_TYPE, loginType)
        // The result carries the type and the bound account's name as the presenter reported it.
        data.putExtra("bindAccountName", otherAccountName)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onBindFailed(error: ApiException) {
        dismissLoading()
        // The failure toast appends the server's message, and the result carries the server's own
        // code rather than a local one.
        ToastHelper.showToastAsync(this, getString(R.string.gs_user_toast_bind_failed) + " " + error.errorMessage)
        finishWithError(error.code, error.errorMessage)
    }

    override fun onUnbindSuccess(result: String) {
        dismissLoading()
        // The provider's own session is ended too, so the next bind asks again.
        try {
            // Only types 8 and 6 have a provider session ended here; other providers keep theirs.
            when (loginType) {
                "8" -> SignInRouter.logout(this, null)
                "6" -> FacebookLoginHelper().logout()
            }
        } catch (e: Exception) {
            Log.w(TAG, "provider logout ${e.message}")
        }
        ToastHelper.showToastAsync(this, getString(R.string.gs_user_toast_unbind_success))
        val data = Intent()
        data.putExtra(KEY_LOGIN_TYPE, loginType)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onUnbindFailed(error: ApiException) {
        dismissLoading()
        ToastHelper.showToastAsync(this, error.errorMessage)
        finishWithError(error.code, error.errorMessage)
    }

    private fun finishWithCancel(type: String) {
        // A cancel carries only the type, with no error code or message.
        val data = Intent()
        data.putExtra(KEY_LOGIN_TYPE, type)
        setResult(Activity.RESULT_CANCELED, data)
        finish()
    }

    /**
     * Every failure carries loginType, a code and a message. Codes -2, -3 and -4 come from this
     * screen; the others come from the server's ApiException.
     */
    private fun finishWithError(code: Int, message: String) {
        val data = Intent()
        data.putExtra(KEY_LOGIN_TYPE, loginType)
        data.putExtra(BaseActivity.KEY_ERROR_CODE, code)
        data.putExtra(BaseActivity.KEY_ERROR_MSG, message)
        setResult(BaseActivity.RESULT_FAILED, data)
        finish()
    }

    companion object {
        private const val TAG = "GSThirdBindV1Act"
        private const val KEY_LOGIN_TYPE = "loginType"
        private const val KEY_UNBIND = "unbind"

        /** Binds the account of [loginType]; the result comes back under request 507. */
        @JvmStatic
        fun launch(activity: Activity, loginType: String) {
            val intent = Intent(activity, ThirdBindV1Activity::class.java)
            intent.putExtra(KEY_LOGIN_TYPE, loginType)
            activity.startActivityForResult(intent, 507)
        }

        /** Unbinds the bound account of [loginType]; the result comes back under request 5071. */
        @JvmStatic
        fun launchUnbind(activity: Activity, loginType: String) {
            val intent = Intent(activity, ThirdBindV1Activity::class.java)
            intent.putExtra(KEY_LOGIN_TYPE, loginType)
            // This extra switches onCreate to the unbind confirmation instead of a provider
            // sign-in.
            intent.putExtra(KEY_UNBIND, true)
            activity.startActivityForResult(intent, 5071)
        }
    }
}
