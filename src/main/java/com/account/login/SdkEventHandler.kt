/*
 * Implements LoginActions as a singleton: most callbacks are empty, while the attach, logout,
 * switch-account and login-result callbacks forward to LoginActionsHelper with this object as the
 * handler. createModule picks the login screen from SdkConfig flags in a fixed priority order, and
 * createPrimaryModule always returns LoginFragment3.
 */
package com.account.login

import android.app.Activity
import android.content.Intent
import com.torrora.android.sdk.base.BaseActivity

object SdkEventHandler : LoginActions {
    /** Called on each user centre rebuild; no module needs it here. */
    fun onLogin(activity: Activity?) {
    }

    override fun onParamsReceived(params: Map<*, *>) {
    }

    override fun onActivityCreated(activity: Activity) {
    }

    override fun onActivityAttached(activity: Activity?) {
        LoginActions.LoginActionsHelper.postUserCenterEvent(this, activity)
    }

    override fun onBaseActivityCreated(activity: BaseActivity) {
    }

    override fun onBaseActivityResult(
        activity: BaseActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
    }

    override fun onLogout(activity: Activity?) {
        LoginActions.LoginActionsHelper.openUserCenter(this, activity)
    }

    override fun onSwitchAccount(activity: Activity?) {
        // A null activity returns before the helper is called, whereas onActivityAttached and
        // onLogout pass a null activity through.
        LoginActions.LoginActionsHelper.showUserMenu(this, activity ?: return)
    }

    override fun onLoginResult(activity: Activity?, isSuccess: Boolean, result: String?) {
        // A null result is passed on as an empty string; a null activity skips the call.
        LoginActions.LoginActionsHelper.openThirdBind(this, activity ?: return, isSuccess, result ?: "")
    }

    override fun createModule(): LoadingFragment? {
        // 按配置选择登录界面
        return when {
            // The first true flag wins: with both useLoginFragment2 and useGsLogin set,
            // LoginFragment2 is created, and with none set, LoginFragment3.
            SdkConfig.getInstance().useLoginFragment2 -> LoginFragment2()
            SdkConfig.getInstance().useGsLogin -> GsLoginFragment()
            SdkConfig.getInstance().useNoOpPresenter -> NoOpPresenter()
            else -> LoginFragment3()
        }
    }

    override fun createPrimaryModule(): LoadingFragment? {
        return LoginFragment3()
    }
}
