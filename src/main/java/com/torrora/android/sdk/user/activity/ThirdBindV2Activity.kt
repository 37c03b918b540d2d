/*
 * Links a third-party account to the logged-in user. onCreate reads openType from the intent and
 * starts the matching provider's login. Some providers report straight to BindCallback, and others
 * return through onActivityResult, which turns the TikTok and VK results into the same callback
 * calls. A successful provider login shows a loader and asks ThirdBindPresenter to bind the
 * account, and the presenter answers through onBindSuccess or onBindFailed. The outcomes end in
 * finishWithResult, which reports a code and message to the bind listener held by CallbackRegistry
 * and closes the activity. showToast decides whether toasts and dialogs appear along the way.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.account.login.AbstractProviderLoginListener
import com.account.login.AbstractMarker
import com.account.login.NaverLoginHelper
import com.account.login.ApiException
import com.account.login.AppleLoginHelper
import com.account.login.CallbackRegistry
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
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.thirdlogin.EpicLoginAct
import com.torrora.android.sdk.thirdlogin.SteamLoginActivity
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import np.NPSecureUtils
import tiktok.TikTokLoginActivity

class ThirdBindV2Activity : MvpBaseActivity<ThirdBindPresenter>(), ThirdBindPresenter.ThirdBindView {

    /**
     * Each helper is created on first use and kept, so onActivityResult can forward results to it.
     * Null means that provider was not started in this instance.
     */
    private var lineBinder: LineLoginHelper? = null
    private var twitterBinder: TwitterLoginHelper? = null
    private var facebookBinder: FacebookLoginHelper? = null
    private var naverBinder: NaverLoginHelper? = null

    /**
     * There is one BindCallback per activity, shared by all providers and by the result handling
     * below, so every route reaches the same finish logic.
     */
    private val  bindCallbackLazy by lazy {
        BindCallback(this)
    }

    private val bindCallback:AbstractProviderLoginListener
        get() {
            return bindCallbackLazy
        }
    private var openType: String = ""
    /**
     * Read from the intent in onCreate. False suppresses every toast and the failure dialog, and
     * the activity finishes at once instead.
     */
    private var showToast: Boolean = true

    /**
     * Maps provider outcomes onto activity results. Cancel finishes with -1, and failure finishes
     * with -4 and the provider's message. Success hands over to the presenter instead of
     * finishing.
     */
    class BindCallback(private val activity: ThirdBindV2Activity) : AbstractProviderLoginListener() {

        override fun onLogout() {

        }

        override fun onLoginCancel(openType: String) {
            if (activity.showToast) {
                ToastHelper.showToastAsync(activity, activity.getString(R.string.gs_user_toast_bind_cancel))
            }
            activity.finishWithResult(-1, "user cancel")
        }

        override fun onLoginFailed(openType: String, message: String) {
            if (activity.showToast) {
                ToastHelper.showToastAsync(
                    activity,
                    activity.getString(R.string.gs_user_toast_bind_failed) + " " + message
                )
            }
            activity.finishWithResult(-4, message)
        }

        override fun onLoginSuccess(
            uid: String,
            userName: String,
            accessToken: String?,
            appToken: String?,
            openType: String
        ) {
            // The loader stays up until onBindSuccess or onBindFailed dismisses it.
            activity.showLoading()
            activity.presenter.bindThirdAccount(uid, userName, openType, accessToken, appToken)
        }
    }

    override fun createPresenter(): ThirdBindPresenter {
        return ThirdBindPresenter(this)
    }

    override fun onUnbindSuccess(result: String) {

    }

    override fun onUnbindFailed(error: ApiException) {

    }

    override fun onBindSuccess(
        result: String,
        otherAccountName: String
    ) {
        dismissLoading()

        if (showToast) {
            ToastHelper.showToastAsync(
                this,
                getString(R.string.gs_user_toast_bind_success)
            )
        }
        // On success the result message is the other account's name, not the server result string.
        finishWithResult(1, otherAccountName)
    }

    override fun onBindFailed(error: ApiException) {
        Log.d("GSThirdBindAct", "bindThirdLoginFailed")
        dismissLoading()

        if (showToast) {
            val title = getString(R.string.gs_common_title_notification)
            val warnings = error.errorMessage

            // With toasts on, finishing waits until the user closes the dialog. The server's error
            // code becomes the result code.
            DialogHelper.showMessageDialog(
                this,
                title,
                warnings
            ) {
                finishWithResult(error.code, error.errorMessage)
            }
        } else {
            finishWithResult(error.code, error.errorMessage)
        }
    }

    private fun bindLine() {
        Log.d("GSThirdBindAct", "bindLine")
        if (lineBinder == null) {
            lineBinder = LineLoginHelper()
            // init runs only when the helper is first created, so a repeated bind reuses the
            // callback already registered.
            lineBinder?.init(this, bindCallback)
        }
        lineBinder?.login(this)
    }

    private fun bindPlayGame() {
        Log.d("GSThirdBindAct", "bindPlayGame")

         PlayGamesManager.signIn(this,bindCallback)
    }

    private fun bindKakao() {
        Log.d("GSThirdBindAct", "bindKakao")
    }
    private fun bindTikTok() {
        Log.d("GSThirdBindAct", "bindTikTok")
        // The result arrives in onActivityResult rather than through bindCallback.
        TikTokLoginActivity.start(this)
    }

    private fun bindGoogle() {
        Log.d("GSThirdBindAct", "bindGoogle")
        SignInRouter.login(this,bindCallback)
    }

    private fun bindFacebook() {
        if (facebookBinder == null) {
            facebookBinder = FacebookLoginHelper()
            facebookBinder?.setListener(bindCallback)
        }
        facebookBinder?.login(this)
    }
    private fun bindTapTap() {
        Log.d("GSThirdBindAct", "bindTapTap")
        TapTapLoginManager.login(this,bindCallback)
    }

    private fun bindEpic() {
        Log.d("GSThirdBindAct", "bindEpic")

        // Epic, like Steam, reports back through its handleLoginResult call in onActivityResult.
        EpicLoginAct.startEpicLogin(this)
    }

    private fun bindApple() {
        Log.d("GSThirdBindAct", "bindApple")
        AppleLoginHelper.login(this,bindCallback)
    }

    private fun bindNaver() {
        Log.d("GSThirdBindAct", "bindNaver")
        if(naverBinder== null){
            naverBinder = NaverLoginHelper()
            naverBinder?.registerListener(this,bindCallback)
        }
        naverBinder?.login(this)
    }

    private fun bindTwitter() {
        Log.d("GSThirdBindAct", "bindTwitter")
        if(twitterBinder== null){

            twitterBinder = TwitterLoginHelper()
            twitterBinder?.init(this,bindCallback)
        }
        twitterBinder?.login(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        // Binding needs a logged-in user. Otherwise the activity closes with -2 before reading any
        // extras.
        if (!LoginDataManager.isLoggedIn()) {
            finishWithResult(-2, "not login")
            return
        }
        // A missing extra becomes an empty string, which matches no branch and ends with -3.
        openType = intent.getStringExtra("openType") ?: ""
        showToast = intent.getBooleanExtra("showToast", true)
        // Each recognised openType string starts exactly one provider flow. For example, "8" goes
        // to SignInRouter and "39" launches the Steam activity.
        if ("6" == openType) {
            bindFacebook()
        } else if ("16" == openType){
            bindApple()
        } else if ("8" == openType){
            bindGoogle()
        } else if ("9" == openType){
            bindNaver()
        } else if ("10" == openType){
            bindTwitter()
        } else if ("11" == openType){
            bindLine()
        } else if ("14" == openType){
            bindVk()
        } else if ("17" == openType){
            bindPlayGame()
        } else if ("21" == openType){
            bindTapTap()
        } else if ("27" == openType){
            bindTikTok()
        } else if ("31" == openType) {
            bindKakao()
        } else if ("33" == openType) {
            bindEpic()
        } else if ("39" == openType) {
            SteamLoginActivity.startLogin(this)
        }else {
            finishWithResult(-3, "type error")
        }
    }


    /**
     * Every result goes to each helper created so far, and to Steam, Epic and SignInRouter,
     * whatever the requestCode. Only 1024 and 1211 are handled directly here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebookBinder?.onActivityResult(requestCode,resultCode,data)
        twitterBinder?.onActivityResult(requestCode,resultCode,data)
        lineBinder?.onActivityResult(requestCode,resultCode,data)
        // These static handlers receive bindCallback, so their results flow through the same
        // success path as the other providers.
        SteamLoginActivity.handleLoginResult(requestCode, resultCode, data, bindCallback)
        EpicLoginAct.handleLoginResult(requestCode, resultCode, data, bindCallback)
        SignInRouter.onActivityResult(this,requestCode,resultCode,data)
        when (requestCode) {
            // 1024 is the TikTok result. The code verifier is passed in the appToken slot.
            1024 -> {
                val responseData: String?
                if (resultCode == Activity.RESULT_OK) {
                    val accessToken = data?.getStringExtra("Access_Token")
                    val codeVerifier = data?.getStringExtra("Code_Verifier")
                    Log.d("GSThirdBindAct", "tiktok login success")
                    // The uid is the literal text "null" and the name is empty, so only the access
                    // token and the code verifier carry data.
                    bindCallback.onLoginSuccess("null","",accessToken,codeVerifier,"27")
                }else if(resultCode == Activity.RESULT_CANCELED){
                    bindCallback.onLoginCancel("27")
                }else{
                    // Any other result code counts as failure, with the intent's error extra or an
                    // empty message.
                    responseData = data?.getStringExtra("error") ?: ""
                    bindCallback.onLoginFailed("27",responseData)
                }
            }

            1211 -> if (resultCode == Activity.RESULT_OK) {
                // VK login
                var uid: Long? = null
                var token: String? = null
                if (data != null) {
                    // 获取VK账户ID和访问令牌
                    uid = data.getLongExtra("uid", -1)
                    token = data.getStringExtra("token")
                }
                // 处理登录成功后的逻辑
                Log.d("GSThirdBindAct", "vk login success uid=$uid")
                // appToken is empty for VK; only the uid and the token are passed on.
                bindCallback.onLoginSuccess(uid.toString(),"",token,"","14")
            }else if(resultCode == Activity.RESULT_CANCELED){
                bindCallback.onLoginCancel("14")
            }else{
                val responseData = data?.getStringExtra("error") ?: ""
                bindCallback.onLoginFailed("14",responseData)
            }
        }
    }

    private fun bindVk() {
        Log.d("GSThirdBindAct", "bindVk")
        VKLoginHelper.startVkLogin(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AbstractMarker){
        // Reads the presenter; the event itself carries nothing to act on.
        val currentPresenter = presenter
    }


    /**
     * Reports to whatever bind listener is registered and then finishes. With no listener the
     * outcome goes nowhere, but the activity still closes.
     */
    private fun finishWithResult(resultCode: Int, result: String?) {
        val listener = CallbackRegistry.getUserBindListener()
        listener?.onResult(resultCode, result)
        finish()
    }

    companion object Launcher {
        fun start(activity: Activity, openType: String, showToast: Boolean) {
            val intent = Intent(activity, ThirdBindV2Activity::class.java)
            intent.putExtra("openType", openType)
            intent.putExtra("showToast", showToast)
            // This screen's results come back under request code 510. The outcome itself is
            // delivered through the registered bind listener.
            activity.startActivityForResult(intent, 510)
        }
    }
}
