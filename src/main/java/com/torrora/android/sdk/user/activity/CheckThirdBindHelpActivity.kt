/*
 * Runs a third-party sign-in chosen by the "openType" extra, then asks AccountBindChecker whether
 * that account is already bound and reports the answer to the listener held in CallbackRegistry.
 * onCreate routes the type to one bind method. Most of these hand the shared callback to a
 * provider helper, while the TikTok and VK results are read in onActivityResult under 1024 and
 * 1211, and Epic's through EpicLoginAct.handleLoginResult. Every outcome goes through
 * notifyResult, which calls the listener and finishes: 1 bound, 0 not bound, -1 cancel, -2
 * provider failure, or the presenter's own error code.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log.d
import com.account.login.AbstractProviderLoginListener
import com.account.login.AccountBindChecker
import com.account.login.NaverLoginHelper
import com.account.login.AppleLoginHelper
import com.account.login.CallbackRegistry
import com.account.login.FacebookLoginHelper
import com.account.login.LineLoginHelper
import com.account.login.PlayGamesManager
import com.account.login.SignInRouter
import com.account.login.TapTapLoginManager
import com.account.login.TwitterLoginHelper
import com.torrora.android.sdk.R
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.thirdlogin.EpicLoginAct
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import np.NPSecureUtils
import tiktok.TikTokLoginActivity

class CheckThirdBindHelpActivity : MvpBaseActivity<AccountBindChecker>(), AccountBindChecker.BindView {
    private val logTag = "GSCheckBindHelpAct"
    /**
     * Lazy, so it is built on first use after the activity exists. The same instance goes to every
     * helper and to the results parsed in onActivityResult, so all providers end in the same
     * handlers.
     */
    private val callback: AbstractProviderLoginListener by lazy {
        object : AbstractProviderLoginListener() {
            override fun onLogout() {
                // do nothing
            }

            /**
             * A cancel reports -1. A failure in onLoginFailed reports -2 with the provider's event
             * string as the message.
             */
            override fun onLoginCancel(openType: String) {
                notifyResult(-1, "user cancel")
            }

            override fun onLoginSuccess(uid: String, userName: String, accessToken: String?, appToken: String?, openType: String) {
                // A success does not finish here. The loading stays up until onBound, onUnbound or
                // onError answers checkBinding, and only uid and openType are passed on.
                showLoading()
                presenter.checkBinding(uid, openType)
            }

            override fun onLoginFailed(openType: String, event: String) {
                notifyResult(-2, event)
            }
        }
    }

    /**
     * The listener is optional. With none registered the result is dropped, but the activity still
     * finishes.
     */
    private fun notifyResult(resultCode: Int, msg: String) {
        CallbackRegistry.getCheckThirdBindListener()?.onResult(resultCode, msg)
        finish()
    }

    override fun createPresenter(): AccountBindChecker {
        return AccountBindChecker(this)
    }

    override fun onCreate(recreateBundle: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(recreateBundle)
        setContentView(R.layout.qg_activity_main)
        // A missing extra becomes "", which matches no branch, so no sign-in starts and the
        // activity stays open.
        val openType: String = intent.getStringExtra("openType") ?: ""
        // The codes are compared as strings. For example, "8" routes to bindGoogle, which uses
        // SignInRouter.switchAccount.
        when {
            "6" == openType -> {
                bindFacebook()
            }
            "16" == openType -> {
                bindApple()
            }
            "8" == openType -> {
                bindGoogle()
            }
            "9" == openType -> {
                bindNaver()
            }
            "10" == openType -> {
                bindTwitter()
            }
            "11" == openType -> {
                bindLine()
            }
            "14" == openType -> {
                bindVk()
            }
            "17" == openType -> {
                bindPlayGame()
            }
            "21" == openType -> {
                bindTapTap()
            }
            "27" == openType -> {
                bindTikTok()
            }
            "31" == openType -> {
                bindKakao()
            }
            "33" == openType -> {
                bindEpic()
            }
        }
    }

    private fun bindKakao() {
        d(logTag, "bindKakao")
    }

    private fun bindTikTok() {
        d(logTag, "bindTikTok")
        TikTokLoginActivity.start(this)
    }

    private fun bindTapTap() {
        d(logTag, "bindTapTap")
        TapTapLoginManager.login(this, callback)
    }

    private fun bindPlayGame() {
        d(logTag, "bindPlayGame")
        // Play Games uses checkAuthenticated rather than a login call, but it still reports
        // through the shared callback.
        PlayGamesManager.checkAuthenticated(this, callback)
    }

    private fun bindGoogle() {
        d(logTag, "bindGoogle")
        SignInRouter.switchAccount(this, callback)
    }

    private fun bindEpic() {
        d(logTag, "bindEpic")
        EpicLoginAct.startEpicLogin(this)
    }

    private fun bindApple() {
        d(logTag, "bindApple")
        AppleLoginHelper.login(this, callback)
    }

    private fun bindVk() {
        d(logTag, "bindVk")
        VKLoginHelper.startVkLogin(this)
    }

    private fun bindLine() {
        d(logTag, "bindLine")
        // The helper is created and bound to callback once per activity instance and reused on
        // later taps, so the same object receives the forwarded onActivityResult calls. The
        // Twitter, Naver and Facebook helpers follow this same pattern.
        if (lineHelper == null) {
            val newHelper = LineLoginHelper()
            newHelper.init(this, callback)
            lineHelper = newHelper
        }
        lineHelper?.login(this)
    }

    /** LINE 登录辅助  */
    private var lineHelper: LineLoginHelper? = null

    private fun bindTwitter() {
        d(logTag, "bindTwitter")
        /* twitter 登录 */
        if (twitterHelper == null) {
            val newHelper = TwitterLoginHelper()
            newHelper.init(this, callback)
            twitterHelper = newHelper
        }
        twitterHelper?.login(this)
    }

    private fun bindNaver() {
        d(logTag, "bindNaver")
        if (naverHelper == null) {
            val newHelper = NaverLoginHelper()
            newHelper.registerListener(this, callback)
            naverHelper = newHelper
        }
        val naverLoginHelper = naverHelper
        // The Naver login is started on the registered NaverLoginHelper.
        naverLoginHelper?.login(this)
    }

    /**
     * 绑定Naver 时，用来启动登录流程
     */
    private var naverHelper: NaverLoginHelper? = null

    /** Twitter 登录辅助  */
    private var twitterHelper: TwitterLoginHelper? = null

    /** FaceBook 登录辅助  */
    private var facebookHelper: FacebookLoginHelper? = null

    private fun bindFacebook() {
        /* 调用Facebook登录        */
        if (facebookHelper == null) {
            val newHelper = FacebookLoginHelper()
            newHelper.initialize(callback)
            facebookHelper = newHelper
        }
        facebookHelper?.login(this)
    }

    /**
     * Every result is handed to each created helper, to SignInRouter and to EpicLoginAct, whatever
     * the request code. Helpers not yet created are skipped by ?.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebookHelper?.onActivityResult(requestCode, resultCode, data)
        twitterHelper?.onActivityResult(requestCode, resultCode, data)
        lineHelper?.onActivityResult(requestCode, resultCode, data)
        SignInRouter.onActivityResult(this, requestCode, resultCode, data)
        EpicLoginAct.handleLoginResult(requestCode, resultCode, data, callback)
        when (requestCode) {
            // Reports with openType "14". For example, RESULT_OK with uid 42 and a token becomes
            // onLoginSuccess("42", "", token, "", "14"), which then starts the bound check.
            1211 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uid = data?.getLongExtra("uid", -1)
                    val token = data?.getStringExtra("token")
                    d(logTag, "vk login success uid=$uid")
                    callback.onLoginSuccess(uid.toString(), "", token, "", "14")
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onLoginCancel("14")
                } else {
                    var err = ""
                    if (data != null) {
                        err = data.getStringExtra("error") ?: ""
                    }
                    callback.onLoginFailed("14", err)
                }
            }
            // Reports with openType "27". No uid is read here, so the literal "null" is sent as
            // uid, and the access token and code verifier fill the two token slots.
            1024 -> {
                if (resultCode == Activity.RESULT_OK) {
                    //openAccessToken
                    val openAccessToken = data?.getStringExtra("Access_Token")
                    //code_verifier
                    val codeVerifier = data?.getStringExtra("Code_Verifier")
                    d(logTag, "tiktok login success")
                    callback.onLoginSuccess("null", "", openAccessToken, codeVerifier, "27")
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onLoginCancel("27")
                } else {
                    var err = ""
                    if (data != null) {
                        err = data.getStringExtra("error") ?: ""
                    }
                    callback.onLoginFailed("27", err)
                }
            }
        }
    }

    /**
     * These three presenter answers are the only exits after a successful sign-in. onError passes
     * the presenter's code through unchanged.
     */
    override fun onBound() {
        notifyResult(1, "bound")
    }

    override fun onUnbound() {
        notifyResult(0, "not bound")
    }

    override fun onError(errorCode: Int, msg: String) {
        notifyResult(errorCode, msg)
    }

    companion object {

        fun start(from: Activity, openType: String) {
            val i = Intent(from, CheckThirdBindHelpActivity::class.java)
            i.putExtra("openType", openType)
            // Started for result with 509, but the outcome reaches callers through the
            // CallbackRegistry listener. notifyResult sets no activity result before finishing.
            from.startActivityForResult(i, 509)
        }
    }
}
