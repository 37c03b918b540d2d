/*
 * Switches to an account used before, chosen by uid. onCreate reads the uid extra, looks up the
 * stored login info and asks AutoLoginRequest to log in with its auth token. The request answers
 * through onSuccess or onFailure. Every outcome reaches the CallbackRegistry switch-account
 * listener, as onSwitchSuccess or through finishWithFailure as onSwitchFailure, and then the
 * activity finishes.
 */
package com.torrora.android.sdk.switchaccount

import android.os.Bundle
import android.util.Log

import com.torrora.android.sdk.R
import com.torrora.android.sdk.manager.LoginInfoManager
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.account.login.ApiException
import com.account.login.AutoLoginRequest
import com.account.login.CallbackRegistry
import com.account.login.LastLoginManager
import com.account.login.LoginDataManager

/**
 * 自动登录页面
 *
 */
class SwitchAccountByHistoryUidActivity : MvpBaseActivity<AutoLoginRequest>(),
    AutoLoginRequest.AutoLoginCallback {
    private val tag: String = "GSSWitchThirdAct"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading indicator stays up until finishWithFailure dismisses it or the activity
        // finishes.
        showLoading("")
        // Failure codes: -1 when the extra is missing, -2 when no stored login info exists for the
        // uid, -3 when it is the current user; otherwise the ApiException code.
        val uid: String? = intent.getStringExtra(EXTRA_UID)
        uid?.let {
            val localLoginInfo =
                LoginInfoManager.instance.findLoginInfo(uid)
            localLoginInfo?.let {
                presenter.autoLogin(it.authToken)
            } ?: run {
                finishWithFailure(-2, "local login info is null")
            }
        } ?: run {
            finishWithFailure(-1, "uid is null")
        }
    }

    override fun createPresenter(): AutoLoginRequest {
        return AutoLoginRequest(this)
    }

    override fun onFailure(error: ApiException) {
        finishWithFailure(error.code, error.errorMessage)
    }

    override fun onSuccess() {
        Log.d(tag, "onLoginSuccess")
        // A uid equal to the stored user's uid means no switch: the presenter's user JSON is
        // cleared and failure -3 is reported.
        val newUserId = presenter.getUid()
        val userDataManager = LoginDataManager.instance
        val userDataUserId = userDataManager.userData?.uid
        if (newUserId == userDataUserId) {
            Log.d(tag, "The new user is the current user")
            showToast(R.string.gs_login_msg_user_has_logged)
            presenter.setUserJson(null)
            finishWithFailure(-3, "The new user is the current user")
            return
        }

        // Clears the old user's data and last-login record before the presenter saves the new
        // login, then hands qgUserData to the listener.
        userDataManager.clear()
        LastLoginManager.clearLastLogin()
        presenter.saveLoginData()
        CallbackRegistry.getSwitchAccountListener().onSwitchSuccess(userDataManager.qgUserData)
        finish()
    }

    private fun finishWithFailure(code: Int, message: String?) {
        Log.d(tag, "switchLoginFailure: code=$code, message=$message")
        // The listener is told before loading is dismissed and the activity finishes; message may
        // be null.
        CallbackRegistry.getSwitchAccountListener().onSwitchFailure(code, message)
        dismissLoading()
        finish()
    }


    companion object {
        /**
         * Key under which callers pass the uid; if it is missing, the result is failure -1.
         */
        const val EXTRA_UID: String = "uid"
    }
}
