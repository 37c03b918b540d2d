/*
 * Runs the SDK login flow in one activity whose content area swaps between login, registration,
 * invite code, password reset and guest-binding fragments. On creation it either only shows a
 * loading state or tries an automatic login from the cached last-login info, and otherwise falls
 * back to the login fragment. Fragments and dialogs report user actions through listener
 * callbacks, this activity forwards them to HWLoginPresenter, and the presenter answers through
 * LoginView methods such as onAccountLoginSuccess or onLoginFailed. A successful login passes
 * through onLoginSuccess and showGuestBindSuggest until notifyLoginSuccess hands a QGUserHolder to
 * SDKImpl and finishes the activity.
 */
package com.torrora.android.sdk.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.account.login.AccountActionListener
import com.account.login.AutoLoginDialog
import com.account.login.BaseFragment
import com.account.login.BaseLoginFragment
import com.account.login.CommittingSuccessFragment
import com.account.login.EmailLoginFragment
import com.account.login.GuestTipsFragment
import com.account.login.InviteCodeFragment
import com.account.login.LastLoginManager
import com.account.login.LoginActionListener
import com.account.login.LoginDataManager
import com.account.login.LoginEvent
import com.account.login.HWLoginPresenter
import com.account.login.LoginSuccessDialog
import com.account.login.LoginTracker
import com.account.login.PasswordActionListener
import com.account.login.RegisterFragment
import com.account.login.ResetPasswordFragment
import com.account.login.ResetPasswordSendCodeFragment
import com.account.login.SdkConfig
import com.account.login.SdkEventHandler
import com.account.login.StatusInfo
import com.account.login.ThirdLoginCallback
import com.account.login.ThirdLoginListener
import com.account.login.ThirdLogoutHelper
import com.account.login.ToastHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.manager.LoginInfoManager
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.user.BindEmailActivity
import com.torrora.android.sdk.utils.log.QGLog
import np.NPSecureUtils

/**
 * Besides the presenter's LoginView, it implements the dialog and fragment listener interfaces, so
 * every child screen calls straight back into this activity instead of talking to the presenter
 * itself.
 */
class HWLoginActivity : MvpBaseActivity<HWLoginPresenter>(), HWLoginPresenter.LoginView, AutoLoginDialog.Callback,
    LoginActionListener, AccountActionListener, PasswordActionListener, ThirdLoginCallback {

    companion object {

        /**
         * The tag getters below look fragments up by string literals equal to these values, so a
         * changed constant would no longer match the lookups and a new fragment would be created
         * each time.
         */
        private const val TAG_Login = "TAG_Login"
        private const val TAG_Register = "TAG_Register"
        private const val TAG_Invite = "TAG_Invite"
        private const val TAG_Guest = "TAG_Guest"
        private const val TAG_Reset_ONE = "TAG_Reset_ONE"
        private const val TAG_Reset_TWO = "TAG_Reset_TWO"
        private const val TAG = "GSHWLoginActivity"

        @JvmField
        var loginOpenType = ""

        /**
         * The autologin extra is read back in onCreate, where a missing extra counts as true. The
         * tracker records the start before the activity is launched.
         */
        fun start(activity: Activity, autoLogin: Boolean) {
            val i = Intent(activity, HWLoginActivity::class.java)
            i.putExtra("autologin", autoLogin)
            LoginTracker.trackLoginStart()
            activity.startActivity(i)
        }
    }

    /**
     * Assigned only in showAutoLoginDialog. It stays null when the dialog is skipped, and
     * onLoginSuccess uses that to choose between the dialog's success view and the guest-bind
     * path.
     */
    private var autoLoginFragment: AutoLoginDialog? = null
    /**
     * Cached by obtainResetTwoFragment so the send-code dismiss listener can pass the email to the
     * same instance it then shows.
     */
    private var resetTwoFragment: ResetPasswordFragment? = null
    /**
     * Copied from the launch intent in onCreate; false forces the manual login screen even when a
     * token is cached.
     */
    private var autoLoginEnabled = true

    /**
     * Type 10 selects the email login fragment, and any other value builds the primary module,
     * which throws if createPrimaryModule returns null. Both use TAG_Login, so they replace each
     * other under one tag.
     */
    override fun onSwitchLoginType(type: Int) {
        if (type == 10) {
            val fragment: BaseLoginFragment = EmailLoginFragment()
            fragment.listener = this
            switchFragment(fragment, TAG_Login)
            return
        }
        val fragment = SdkEventHandler.createPrimaryModule()!!
        fragment.listener = this
        switchFragment(fragment, TAG_Login)
    }

    /**
     * Auto login needs the config to allow it, the launch flag, and a non-empty cached auth token.
     * If any of these is missing, the login fragment is shown. With a token, a stored login entry
     * whose open type is "43" and whose uid matches the cached uid takes priority over the token.
     */
    private fun tryAutoLogin() {
        QGLog.d(TAG, "autoLogin " + !SDKImpl.getInstance().getConfig().noAutoLogin() + " / " + this.autoLoginEnabled)
        LoginTracker.trackAutoLoginCheck()
        if (!SDKImpl.getInstance().getConfig().noAutoLogin() && this.autoLoginEnabled) {
            val cache = LastLoginManager.getCachedInfo()
            val userName = cache.lastUserName
            val authToken = cache.lastAuthToken
            QGLog.d(TAG, "loginInfo $cache")
            if (!TextUtils.isEmpty(authToken)) {
                val list =
                    LoginInfoManager.loginInfoList
                // A null or empty stored list goes straight to the token path below.
                if (list != null && !list.isEmpty()) {
                    for (info in list) {
                        if (info.openType == "43" && info.uid == cache.lastUid) {
                            // Passkey accounts log in through the passkey module instead of the token
                            SdkEventHandler.onParamsReceived(
                                hashMapOf<String, Any>(
                                    "passkey_login" to "1",
                                    "activity" to this,
                                    "listener" to object : ThirdLoginListener {
                                        // The result is sent into onThirdLoginSuccess, so it
                                        // reaches presenter.thirdLogin exactly like any other
                                        // third-party login.
                                        override fun onLoginSuccess(
                                            uid: String,
                                            userName: String,
                                            accessToken: String,
                                            appToken: String,
                                            openType: String
                                        ) {
                                            this@HWLoginActivity.onThirdLoginSuccess(uid, userName, accessToken, appToken, openType)
                                        }

                                        // Cancel and failure both fall back to the login fragment
                                        // without showing a toast.
                                        override fun onLoginCancel(openType: String) {
                                            switchFragment(getLoginFragment(), TAG_Login)
                                        }

                                        override fun onLoginFailed(openType: String, message: String) {
                                            switchFragment(getLoginFragment(), TAG_Login)
                                        }
                                    }
                                )
                            )
                            // Returning here keeps the token login below from also starting.
                            return
                        }
                    }
                }
                // When the dialog is skipped, the token goes to the presenter right away.
                // Otherwise AutoLoginDialog takes over and later calls onAutoLogin.
                if (SdkConfig.getInstance().skipAutoLoginDialog) {
                    loginWithToken(authToken, cache.lastOpenType)
                } else {
                    showAutoLoginDialog(userName, authToken, cache.lastOpenType)
                }
                return
            }
        }
        QGLog.d(TAG, "showLoginView ")
        LoginTracker.trackShowLoginView()
        val fmt = this.getLoginFragment()
        switchFragment(fmt, TAG_Login)
    }

    private fun loginWithToken(token: String, openType: String) {
        // A token login can be requested while the activity is closing, and it would then show a
        // loading view on a dead activity.
        if (isFinishing || isDestroyed) return
        showLoading("")
        presenter.tokenLogin(token, openType)
    }

    private fun applyLoginBackground() {
        // The drawable is resolved by name in the host app's package at runtime, so the app can
        // supply sdk_login_bg. A result of 0 means none exists, and the layout's own background
        // stays.
        val bgId = resources.getIdentifier("sdk_login_bg", "drawable", packageName)
        if (bgId != 0) {
            findViewById<View>(R.id.ll_bg).setBackgroundResource(bgId)
        }
    }

    /**
     * The fragment currently in the content container. It is used to forward activity results and
     * to detect the reset-password screen in onSendCodeSuccess.
     */
    private val mainContentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.qg_main_content)

    /**
     * The checks run in order. A logged-in guest with showCDKeyLogin finishes at once, before
     * guestShowBind is even read. A guest with guestShowBind sees the tips fragment if
     * GuestTipsFragment.shouldShowTips allows it. Every other case, including not being logged in,
     * ends in notifyLoginSuccess.
     */
    private fun showGuestBindSuggest() {
        Log.d(TAG, "check show Guest Bind Suggest")

        if (LoginDataManager.isLoggedIn()) {
            val userData = LoginDataManager.userData
            if (userData != null && userData.isGuest && InitData.showCDKeyLogin) {
                notifyLoginSuccess()
                return
            }
        }

        if (LoginDataManager.isLoggedIn()) {
            val userData = LoginDataManager.userData
            if (userData != null && userData.isGuest && LoginDataManager.initData.productConfig.guestShowBind) {
                // The auto-login dialog is closed before the content switches.
                // dismissAllowingStateLoss avoids an exception if state was already saved.
                if (autoLoginFragment != null && autoLoginFragment!!.dialog != null && autoLoginFragment!!.dialog!!.isShowing) {
                    autoLoginFragment?.dismissAllowingStateLoss()
                }
                // The getter runs before the shouldShowTips check, so a new tips fragment gets its
                // listener even when it is then not shown.
                val guestFragment = guestFragment
                if (GuestTipsFragment.shouldShowTips(this)) {
                    Log.d(TAG, "go to binding fragment")
                    switchFragment(guestFragment, TAG_Guest)
                    return
                }
                notifyLoginSuccess()
                return
            }
        }

        notifyLoginSuccess()
    }

    /**
     * Used for token-login failures. It closes a showing auto-login dialog, returns to the login
     * fragment and then shows the message.
     */
    private fun returnToLoginWithError(msg: String) {
        if (autoLoginFragment != null && autoLoginFragment!!.dialog != null && autoLoginFragment!!.dialog!!.isShowing) {
            autoLoginFragment?.dismissAllowingStateLoss()
        }
        switchFragment(getLoginFragment(), TAG_Login)
        ToastHelper.showToast(this, msg)
    }

    private fun showAutoLoginDialog(userName: String?, authToken: String?, openType: String?) {
        if (isFinishing || isDestroyed) return
        QGLog.d(TAG, "showAutoLogin $userName")
        // The dialog gets this activity as its callback, which calls onAutoLogin and onLoginDone.
        // It is shown with an empty tag.
        autoLoginFragment = AutoLoginDialog.newInstance(userName, authToken, openType, this)
        val transaction = supportFragmentManager.beginTransaction()
        autoLoginFragment?.show(transaction, "")
    }

    /**
     * needActive leads to the invite-code fragment. A cached open type of "1" goes to the
     * guest-bind check. authLogin uses the auto-login dialog's success view if one exists. Any
     * other case shows LoginSuccessDialog, and dismissing it calls notifyLoginSuccess.
     */
    private fun onLoginSuccess() {
        Log.d(TAG, "request login success")
        dismissLoadingDelayed()
        val userData = LoginDataManager.userData

        if (userData != null && userData.needActive) {
            switchFragment(invite, TAG_Invite)
            // The flag is cleared after switching, so a later onLoginSuccess skips the invite
            // screen.
            userData.needActive = false
            return
        } else {
            val cachedInfo = LastLoginManager.getCachedInfo()
            var displayName: String = userData?.username ?: ""

            if (userData != null && userData.isGuest) {
                // Guests see a localized label instead of their stored username, which also
                // becomes the dialog's fragment tag below.
                displayName = getString(R.string.gs_login_msg_guest_username)
            }

            if ("1" == cachedInfo.lastOpenType) {
                showGuestBindSuggest()
                return
            }

            if (cachedInfo.authLogin) {
                // The field is null when skipAutoLoginDialog sent the token straight to the
                // presenter, so the flow continues without a dialog.
                if (autoLoginFragment != null) {
                    autoLoginFragment!!.showLoginSuccess()
                } else {
                    showGuestBindSuggest()
                }
                return
            }

            // The loading view is hidden at once before the success dialog appears, on top of the
            // delayed dismissal requested at the start.
            dismissLoading()

            val dialog = LoginSuccessDialog.newInstance(displayName)
            dialog.setDismissListener { notifyLoginSuccess() }
            dialog.show(supportFragmentManager, displayName)
            return
        }
    }

    /**
     * An existing login fragment is looked up by the same tag that switchFragment uses, so it is
     * reused. The module, new or restored with a recreated activity, gets this activity as its
     * listener, and createModule returning null throws.
     */
    fun getLoginFragment(): BaseFragment {
        val f = supportFragmentManager.findFragmentByTag("TAG_Login")
        var loginFragment: BaseLoginFragment? = f as? BaseLoginFragment
        if (loginFragment == null) {
            loginFragment = SdkEventHandler.createModule()!!
        }
        loginFragment.listener = this
        return loginFragment
    }

    /**
     * Reuses a send-code fragment already in the manager under the TAG_Reset_ONE value, or else
     * creates one.
     */
    val resetOneFragment: BaseFragment
        get() {
            var f: ResetPasswordSendCodeFragment? =
                supportFragmentManager.findFragmentByTag("TAG_Reset_ONE") as? ResetPasswordSendCodeFragment

            if (f == null) {
                f = ResetPasswordSendCodeFragment()
            }

            return f
        }


    /**
     * Like resetOneFragment, but for the invite-code screen under the TAG_Invite value.
     */
    val invite: BaseFragment
        get() {
            val f = supportFragmentManager.findFragmentByTag("TAG_Invite")
            var result: InviteCodeFragment? = f as? InviteCodeFragment
            if (result == null) {
                result = InviteCodeFragment()
            }
            return result
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to the fragment on screen first, so flows it started still get
        // their results.
        val fragment = mainContentFragment
        fragment?.onActivityResult(requestCode, resultCode, data)
        // Only request code 507 with RESULT_OK completes the login here. Other results are only
        // forwarded.
        if (507 == requestCode && Activity.RESULT_OK == resultCode) {
            notifyLoginSuccess()
        }
    }

    /**
     * Pops one entry when more than one exists, then finishes and reports stateCode 2 to SDKImpl.
     * finish does not stop this method, so the report still runs.
     */
    override fun onLoginClosed() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        }
        finish()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 2
        SDKImpl.getInstance().onLoginFinish(userHolder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)

        LoginTracker.trackLoginPageOpen()

        setContentView(R.layout.qg_activity_main)
        this.applyLoginBackground()

        val intent = intent
        // Defaults to true when the activity is started without the start helper.
        this.autoLoginEnabled = intent.getBooleanExtra("autologin", true)

        val action = intent.getStringExtra("action")
        // With action "loading", only the loading view appears. No auto login runs and no fragment
        // is placed, so content must come from later presenter callbacks.
        if (!TextUtils.isEmpty(action) && action == "loading") {
            Log.d(TAG, "loading view ")
            showLoading("")
        } else {
            Log.d(TAG, "start Login")
            this.tryAutoLogin()
        }
    }

    override fun createPresenter(): HWLoginPresenter {
        // The presenter receives this activity as its LoginView, and all presenter results arrive
        // through the overrides below.
        return HWLoginPresenter(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // Every delivered event ends in a NullPointerException
        throw NullPointerException()
    }

    override fun showLogin() {
        val nextFragment = getLoginFragment()
        switchFragment(nextFragment, TAG_Login)
    }

    override fun onLoginCancelled() {
        ToastHelper.showToast(this, R.string.gs_login_msg_login_cancel)
    }

    override fun onStop() {
        // A showing auto-login dialog and the loading view are closed when the activity stops.
        // dismissAllowingStateLoss is used because onStop can follow onSaveInstanceState.
        if (autoLoginFragment != null && autoLoginFragment!!.dialog != null && autoLoginFragment!!.dialog!!.isShowing) {
            autoLoginFragment?.dismissAllowingStateLoss()
        }
        this.dismissLoading()
        super.onStop()
    }

    /**
     * The listener is attached only when the fragment is newly created. An instance found under
     * the TAG_Guest value keeps whatever listener it already has.
     */
    val guestFragment: GuestTipsFragment
        get() {
            val f = supportFragmentManager.findFragmentByTag("TAG_Guest")
            var result: GuestTipsFragment? = f as? GuestTipsFragment
            if (result == null) {
                result = GuestTipsFragment.newInstance()
                result.setListener(object : GuestTipsFragment.GuestTipsListener {
                    // Login is reported as finished before the user center is opened on top.
                    override fun onRegister() {
                        notifyLoginSuccess()
                        QuickGameManager.getInstance().enterUserCenter(this@HWLoginActivity)
                    }

                    override fun onRegisterTomato() {
                        // The email-bind screen opens only when email login is shown and neither
                        // forceGuestBind nor disableEmailBind is set. Otherwise it behaves like
                        // onRegister.
                        if (InitData.showEmailLogin && !SdkConfig.getInstance().forceGuestBind && !SdkConfig.getInstance().disableEmailBind) {
                            BindEmailActivity.start(this@HWLoginActivity)
                        } else {
                            notifyLoginSuccess()
                            QuickGameManager.getInstance().enterUserCenter(this@HWLoginActivity)
                        }
                    }

                    override fun onContinue() {
                        notifyLoginSuccess()
                    }
                })
            }
            // Applied on every access, including reused instances, but never set back to false
            // here.
            if (SdkConfig.getInstance().forceGuestBind) {
                result.hideIgnore = true
            }
            return result
        }

    override fun onThirdLoginSuccess(
        uid: String?,
        userName: String?,
        accessToken: String?,
        appToken: String?,
        openType: String?
    ) {
        // Null arguments become empty strings before reaching the presenter, except userName,
        // which is passed on as nullable.
        showLoading(getString(R.string.gs_common_msg_logging_in))
        presenter.thirdLogin(
            openType ?: "",
            uid ?: "",
            userName,
            accessToken ?: "",
            appToken ?: ""
        )
    }

    override fun onLoginFlowFinished() {
        // Posting to the main looper runs the guest-bind check after the current callback returns,
        // not inside it.
        Handler(Looper.getMainLooper()).post(Runnable {
            showGuestBindSuggest()
        })
    }

    /**
     * Each switch is added to the back stack, so goBack and onLoginClosed can pop it.
     * commitAllowingStateLoss lets a commit after onSaveInstanceState go through. Any other
     * exception is only logged and the old fragment stays on screen.
     */
    fun switchFragment(newFragment: Fragment, tag: String) {
        Log.d(TAG, "switchFragment $tag")
        val transaction = supportFragmentManager.beginTransaction()
        // Replacing under the given tag lets the tag-based getters find this instance again later.
        transaction.replace(R.id.qg_main_content, newFragment, tag)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.addToBackStack(null)
        try {
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e(TAG, "commit fragment ex " + e.message)
        }
    }

    override fun onSubmitCode(code: String) {
        // Sends the code from the invite screen. The result returns through the presenter's
        // LoginView callbacks.
        presenter.submitCode(code)
    }

    override fun onGuestLogin() {
        showLoading("")
        presenter.guestLogin()
    }

    /**
     * The current fragment stays on screen. The failure is shown as a toast, posted as a
     * StatusInfo for EventBus subscribers, and the third-party session of loginOpenType is logged
     * out when that field is set.
     */
    override fun onLoginFailed(msg: String) {
        this.dismissLoadingDelayed()
        Log.w(TAG, "account login fail $msg")
        ToastHelper.showToast(this, msg)
        EventBus.getDefault().post(StatusInfo("action.login_failed"))
        if (!TextUtils.isEmpty(loginOpenType)) {
            ThirdLogoutHelper.logoutByType(this, loginOpenType)
        }
    }

    /**
     * Unlike onLoginFailed, a failed token login returns to the login fragment and closes the
     * auto-login dialog through returnToLoginWithError.
     */
    override fun onTokenLoginFailed(msg: String) {
        this.dismissLoading()
        this.returnToLoginWithError(msg)
    }

    override fun onAccountLoginSuccess() {
        Log.d(TAG, "account login success")
        onLoginSuccess()
    }

    override fun onEmailLogin(email: String, password: String) {
        this.showLoading(getString(R.string.gs_common_msg_logging_in))
        presenter.loginWithEmail(
            email, password
        )
    }

    /**
     * The result is stored in resetTwoFragment as well as returned. An instance already in the
     * manager under the TAG_Reset_TWO value is reused.
     */
    fun obtainResetTwoFragment(): ResetPasswordFragment {
        val f = supportFragmentManager.findFragmentByTag("TAG_Reset_TWO")
        resetTwoFragment = f as? ResetPasswordFragment
        if (resetTwoFragment == null) {
            resetTwoFragment = ResetPasswordFragment()
        }
        return resetTwoFragment!!
    }

    override fun showRegister() {
        switchFragment(registerFragment, TAG_Register)
    }

    override fun onEmailCodeLogin(email: String, code: String) {
        this.showLoading()
        presenter.loginWithEmailCode(email, code)
    }

    /**
     * Failures are posted for EventBus subscribers and shown as a toast. The current screen stays
     * in place.
     */
    override fun onSendCodeFailed(email: String, type: Int, errMsg: String) {
        this.dismissLoadingDelayed()
        EventBus.getDefault().post(StatusInfo("send_code.failed", errMsg))
        ToastHelper.showToast(this, errMsg)
    }

    override fun onSendCode(email: String, type: Int) {
        showLoading()
        presenter.sendCode(email, type)
    }

    /**
     * Every success posts a status event, but only type 4 goes further. On the reset screen, it
     * only shows the success notice. From any other screen, dismissing the notice opens the reset
     * fragment with the email filled in. Exceptions while showing the notice become a toast.
     */
    override fun onSendCodeSuccess(email: String, type: Int) {
        dismissLoadingDelayed()
        EventBus.getDefault().post(StatusInfo("send_code.success"))
        if (type == 4) {
            try {
                if (this.mainContentFragment is ResetPasswordFragment) {
                    CommittingSuccessFragment.newInstance()
                        .show(
                            supportFragmentManager,
                            this.getString(R.string.gs_common_msg_send_code_successful)
                        )
                } else {
                    dismissLoading()
                    CommittingSuccessFragment.newInstance().showWithListener(
                        supportFragmentManager,
                        getString(R.string.gs_common_msg_send_code_successful),
                        object : CommittingSuccessFragment.DismissListener {
                            override fun onDismissed() {
                                resetTwoFragment = obtainResetTwoFragment()
                                val accessor = resetTwoFragment
                                if (accessor != null) {
                                    accessor.setAccount(email)
                                }

                                val currentAccessor = resetTwoFragment
                                if (currentAccessor != null) {
                                    switchFragment(
                                        currentAccessor,
                                        TAG_Reset_TWO
                                    )
                                }
                            }
                        })
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastHelper.showToast(this, e.message)
            }
        }
    }

    override fun onRegister(email: String, password: String, verifyCode: String?, inviteCode: String?) {
        // The presenter reports the result through the LoginView callbacks, where the committing
        // loading view is dismissed.
        this.showLoading(getString(R.string.gs_common_msg_committing))
        presenter.register(email, password, verifyCode, inviteCode)
    }

    override fun showMessage(message: String?) {
        ToastHelper.showToast(this, message)
    }

    override fun goBack() {
        // Pops the most recent switchFragment transaction, which restores the fragment that was
        // shown before it.
        supportFragmentManager.popBackStack()
    }

    /**
     * The timer flag is set on every access, including when an existing register fragment is
     * reused.
     */
    val registerFragment: BaseFragment
        get() {
            val f = supportFragmentManager.findFragmentByTag("TAG_Register")
            var result: RegisterFragment? = f as? RegisterFragment
            if (result == null) {
                result = RegisterFragment.create()
            }
            result.setShouldStartTimer(true)
            return result
        }

    override fun showResetPassword() {
        switchFragment(resetOneFragment, TAG_Reset_ONE)
    }

    override fun onResetPassword(email: String, code: String, password: String) {
        this.showLoading(getString(R.string.gs_common_msg_committing))
        presenter.resetPassword(email, code, password)
    }

    /**
     * Reports stateCode 1 to SDKImpl and then finishes. Each caller ends the login flow through
     * this method.
     */
    fun notifyLoginSuccess() {
        Log.d(TAG, "notify game")
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        SDKImpl.getInstance().onLoginFinish(userHolder)
        finish()
    }

    /**
     * Called by AutoLoginDialog. Nulls become empty strings, and unlike loginWithToken, no loading
     * view or finishing check comes first.
     */
    override fun onAutoLogin(token: String?, openType: String?) {
        presenter.tokenLogin(token ?: "", openType ?: "")
    }

    /**
     * Follows the same success path as onAccountLoginSuccess.
     */
    override fun onLoginDone() {
        onLoginSuccess()
    }
}
