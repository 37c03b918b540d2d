/*
 * Runs the account-switch screen. onCreate shows a login fragment only when a user is already
 * logged in. Fragments report user actions through the LoginActionListener methods; each action
 * shows a loading indicator and calls the presenter. The presenter replies through the LoginView
 * callbacks, which dismiss loading and post StatusInfo events on EventBus. Login and the two
 * password-reset steps take turns in one container through replaceFragment, and each step goes on
 * the back stack. On success, enterGame turns away a switch to the account already in use;
 * otherwise it replaces the stored user data, tells the CallbackRegistry listener and finishes.
 */
package com.torrora.android.sdk.switchaccount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import org.greenrobot.eventbus.EventBus
import com.torrora.android.sdk.R
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.account.login.AccountLoginPresenter
import com.account.login.LoginActionListener
import com.account.login.BaseFragment
import com.account.login.CallbackRegistry
import com.account.login.CommittingSuccessFragment
import com.account.login.LastLoginManager
import com.account.login.LoadingFragment
import com.account.login.LoginDataManager
import com.account.login.LoginFragment
import com.account.login.ResetPasswordFragment
import com.account.login.ResetPasswordSendCodeFragment
import com.account.login.SdkEventHandler
import com.account.login.StatusInfo
import com.account.login.SwitchAccountEventLogger
import com.account.login.ToastHelper

import np.NPSecureUtils

class SwitchAccountActivity : MvpBaseActivity<AccountLoginPresenter>(),
    AccountLoginPresenter.LoginView, LoginActionListener {
    
    /**
     * Starts the screen with no extras; the only thing it needs is an existing login, which
     * onCreate checks.
     */
    companion object Launcher {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SwitchAccountActivity::class.java))
        }
    }
    
    /**
     * Keeps the reset step-two fragment so onEmailCodeSent can set its email before showing it;
     * getOrCreateResetTwoFragment assigns it each time it runs.
     */
    private var resetTwoFragment: ResetPasswordFragment? = null
    
    
    /**
     * Pops one transaction; because replaceFragment puts every swap on the back stack, this
     * returns to the previous step.
     */
    override fun goBack() {
        supportFragmentManager.popBackStack()
    }
    
    override fun onEmailCodeLogin(email: String, code: String) {
        // Not handled in this screen
    }
    
    fun onPrimaryAction() {
        // Not handled in this screen
    }
    
    fun onSecondaryAction() {
        // Not handled in this screen
    }
    
    override fun showResetPassword() {
        // 跳转到重置密码第一步
        replaceFragment(getOrCreateResetOneFragment(), "TAG_Reset_ONE")
    }
    
    fun onShowMessage(message: String) {
        ToastHelper.showToastAsync(this, message)
    }
    
    override fun onGuestLogin() {
        // 显示 loading
        showLoading("")
        // The result of visitor registration comes back through onLoginSuccess or onError.
        presenter.registerVisitor()
    }
    
    override fun onEmailLogin(email: String, password: String) {
        showLoading(getString(R.string.gs_common_msg_logging_in))
        presenter.loginByName(email, password)
    }
    
    override fun onResetPassword(email: String, code: String, password: String) {
        showLoading(getString(R.string.gs_common_msg_committing))
        presenter.resetPasswordByEmail(email, code, password)
    }
    
    override fun onSwitchLoginType(type: Int) {
        // The type argument is not read; the !! throws if createPrimaryModule returns null.
        val veriFragment = com.account.login.SdkEventHandler.createPrimaryModule()!!
        veriFragment.listener = this
        replaceFragment(veriFragment, "TAG_Login")
    }
    
    override fun onThirdLoginSuccess(
        uid: String?,
        userName: String?,
        accessToken: String?,
        appToken: String?,
        openType: String?,
    ) {
        showLoading(getString(R.string.gs_common_msg_logging_in))
        // Null values become empty strings, except userName, which is passed on unchanged.
        presenter.loginByOtherSdk(
            openType ?: "",
            uid ?: "",
            userName,
            accessToken ?: "",
            appToken ?: ""
        )
    }
    
    override fun onStop() {
        // Removes the loading indicator before the activity stops, so it does not stay up after a
        // pending request.
        dismissLoading()
        super.onStop()
    }
    
    override fun onError(msg: String?) {
        // Dismisses loading with a delay, then shows the message and posts the failure event for
        // observers.
        dismissLoadingDelayed()
        Log.w("GSSwitchAccountAct", "account login fail $msg")
        ToastHelper.showToastAsync(this, msg)
        EventBus.getDefault().post(StatusInfo("action.login_failed"))
    }
    
    override fun onLoginSuccess() {
        Log.d("GSSwitchAccountAct", "account login success")
        onLoginSuccessful()
    }
    
    /**
     * 账号登录成功
     */
    private fun onLoginSuccessful() {
        Log.d("GSSwitchAccountAct", "loginRole")
        dismissLoadingDelayed()
        enterGame()
    }



    override fun onLoginClosed() {
        // Pops a step only when more than one entry is stacked, but cancellation is reported and
        // the activity finishes either way.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        }
        SwitchAccountEventLogger.reportSwitchCancel()
        CallbackRegistry.getSwitchAccountListener().onSwitchCancelled()
        finish()
    }
    
    override fun onSendCode(email: String, type: Int) {
        showLoading()
        presenter.sendEmailVerifyCode(email, type)
    }
    
    /**
     * The type picks the follow-up. With 2, only a success dialog is shown. With 4, a dialog is
     * shown and step two of the reset opens once it is dismissed. Any other type only gets the
     * event and the delayed dismissal.
     */
    override fun onEmailCodeSent(email: String, type: Int) {
        dismissLoadingDelayed()
        EventBus.getDefault().post(StatusInfo("send_code.success"))
        when (type) {
            2 -> {
                try {
                    dismissLoading()
                    val successDialog = CommittingSuccessFragment.newInstance()
                    successDialog.show(supportFragmentManager, getString(R.string.gs_common_msg_send_code_successful))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastHelper.showToastAsync(this, e.message)
                }
                
            }
            4 -> {
                try {
                    // If step two is already showing, this is a resend: show the dialog and stay
                    // on the current step.
                    if (getCurrentFragment() is ResetPasswordFragment) {
                        val successDialog = CommittingSuccessFragment.newInstance()
                        successDialog.show(supportFragmentManager, getString(R.string.gs_common_msg_send_code_successful))
                        return
                    }
                    dismissLoading()
                    val successDialog = CommittingSuccessFragment.newInstance()
                    successDialog.showWithListener(
                        supportFragmentManager, getString(R.string.gs_common_msg_send_code_successful), object : CommittingSuccessFragment.DismissListener {
                            
                            // Runs only after the user closes the dialog; the email that received
                            // the code is passed to step two.
                            override fun onDismissed() {
                                // 跳转到重置密码第二步
                                resetTwoFragment = getOrCreateResetTwoFragment()
                                resetTwoFragment?.setAccount(email)
                                resetTwoFragment?.let { replaceFragment(it, "TAG_Reset_TWO") }
                            }
                            
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastHelper.showToastAsync(this, e.message)
                }
            }
        }
    }
    
    override fun onEmailCodeFailed(email: String, type: Int, errMsg: String?) {
        dismissLoadingDelayed()
        EventBus.getDefault().post(StatusInfo("send_code.failed", errMsg, false))
        ToastHelper.showToastAsync(this, errMsg)
    }

    private fun setLoginBackground() {
        // getIdentifier returns 0 when the app package has no drawable with that name; the
        // layout's own background then stays.
        val resId: Int = resources.getIdentifier("sdk_login_bg", "drawable", packageName)
        if (resId != 0) {
            findViewById<View>(R.id.ll_bg)?.setBackgroundResource(resId)
        }
    }
    
    /**
     * 进入游戏
     */
    fun enterGame() {
        Log.d("GSSwitchAccountAct", "enterGame")
        // Compares the uid the presenter just logged in with the stored user's uid. If no user
        // data is stored, the stored side is null.
        val newUserId = presenter.getUserId()
        val userDataManager = LoginDataManager.instance
        val userDataUserId = userDataManager.userData?.uid
        
        // Same account: no switch takes place. A failure event is posted, the presenter result is
        // cleared, the failure is reported, and the activity stays open.
        if (newUserId == userDataUserId) {
            Log.d("GSSwitchAccountAct", "The new user is the current user")
            showToast(R.string.gs_login_msg_user_has_logged)
            EventBus.getDefault().post(StatusInfo("action.login_failed"))
            // 使用 Presenter 的 setResult 方法
            presenter.setResult(null)
            SwitchAccountEventLogger.reportSwitchFailed("The user has logged in")
            return
        }
        
        // Clears the previous user's stored data and last-login record first, then has the
        // presenter save the new user's data.
        userDataManager.clear()
        LastLoginManager.clearLastLogin()
        presenter.saveUserData()
        
        SwitchAccountEventLogger.reportSwitchSuccess()
        // qgUserData is read after saveUserData, and that value is what the listener receives.
        CallbackRegistry.getSwitchAccountListener().onSwitchSuccess(userDataManager.qgUserData)
        finish()
    }
    
    /**
     * 获取或者创建重置密码第二步 Fragment
     */
    fun getOrCreateResetTwoFragment(): ResetPasswordFragment {
        // 尝试从 FragmentManager 中获取已存在的 Fragment
        val existingFragment = supportFragmentManager.findFragmentByTag("TAG_Reset_TWO")
        // Reuses a fragment that the FragmentManager still holds under the tag, for example after
        // the activity is recreated, or else creates a new one; the field is updated in both
        // cases.
        resetTwoFragment = if (existingFragment is ResetPasswordFragment) {
            existingFragment
        } else {
            null
        }
        
        if (resetTwoFragment == null) {
            resetTwoFragment = ResetPasswordFragment()
        }
        
        return resetTwoFragment!!
    }
    

    
    /**
     * 获取或者创建重置密码第一步 Fragment
     */
    fun getOrCreateResetOneFragment(): BaseFragment {
        val existingFragment = supportFragmentManager.findFragmentByTag("TAG_Reset_ONE")
        // Same reuse-or-create rule as step two, but nothing is kept in a field.
        return if (existingFragment is ResetPasswordSendCodeFragment) {
            existingFragment
        } else {
            ResetPasswordSendCodeFragment()
        }
    }
    
    /**
     * 获取或者创建登录 Fragment
     */
    fun getOrCreateLoginFragment(): BaseFragment {
        val existingFragment = supportFragmentManager.findFragmentByTag("TAG_Login")
        val fragment = if (existingFragment is LoadingFragment) {
            existingFragment
        } else {
            null
        }
        // The fragment, new or restored with a recreated activity, reports its events to this
        // activity.
        return (fragment ?: LoginFragment()).apply {
            this.listener = this@SwitchAccountActivity
        }
    }

    private fun getCurrentFragment(): Fragment? {
        // The fragment now in the content container; used to forward activity results and to check
        // whether step two is showing.
        return supportFragmentManager.findFragmentById(R.id.qg_main_content)
    }
    
    /**
     * 切换 fragment
     */
    fun replaceFragment(newFragment: Fragment, tag: String) {
        Log.d("GSSwitchAccountAct", newFragment.javaClass.name)
        val transaction = supportFragmentManager.beginTransaction()
        // replace drops whatever fragment the container holds, so only one step is attached at a
        // time.
        transaction.replace(R.id.qg_main_content, newFragment, tag)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // Every replace is added to the back stack, so goBack() and back navigation return to the
        // previous step.
        transaction.addToBackStack(null)
        try {
            // commitAllowingStateLoss does not throw if state is already saved, as after an
            // asynchronous callback, but the change can be lost when state is restored. Any other
            // error is only logged, and the fragment is not shown.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("GSSwitchAccountAct", "commit fragment ex ${e.message}")
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the current fragment so a fragment that started an external flow
        // gets its answer.
        getCurrentFragment()?.onActivityResult(requestCode, resultCode, data)
    }
    
    override fun createPresenter(): AccountLoginPresenter {
        return AccountLoginPresenter(this)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate.
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        val userDataManager = LoginDataManager.instance

        // Without a current login the method returns early: the layout is set, but no fragment or
        // background is shown and the activity stays open.
        if (!userDataManager.isLoggedIn()) {
            Log.w("GSSwitchAccountAct", "now is not logged in")
            return
        }

        setLoginBackground()
        replaceFragment(getOrCreateLoginFragment(), "TAG_Login")
    }
}
