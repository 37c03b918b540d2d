/*
 * Logs in again as an earlier account chosen by the "uid" intent extra. onCreate looks up the
 * stored login info for that uid through LoginInfoManager and passes its authToken and openType to
 * LoginPresenter.login. The presenter answers with onLoginSuccess, which reports stateCode 1, or
 * onLoginError, which reports stateCode 3 through finishWithLoginFailure. A missing uid or missing
 * stored info takes that failure path at once, and each outcome closes the activity.
 */
package com.torrora.android.sdk.login.activity

import android.os.Bundle
import android.util.Log

import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.manager.LoginInfoManager
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.account.login.LoginPresenter

import np.NPSecureUtils

class LoginByHistoryUidActivity : MvpBaseActivity<LoginPresenter>(), LoginPresenter.LoginView {

    private val TAG = "GSLoginByUidAct"

    override fun onLoginError(error: String?) {
        this.finishWithLoginFailure(error)
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    private fun finishWithLoginFailure(errorMessage: String?) {
        Log.d(TAG, "finishWithLoginFailure: message=$errorMessage")
        val sdk = SDKImpl.getInstance()
        dismissLoading()
        val userHolder = QGUserHolder().apply {
            stateCode = 3
            msg = errorMessage
        }
        sdk.onLoginFinish(userHolder)

        finish()
    }

    /**
     * The info callbacks are required by LoginView but do nothing here.
     */
    override fun onInfoLoaded() {

    }

    override fun onInfoError(msg: String?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        showLoading("")
        val uid = intent.getStringExtra("uid")
        uid?.let {
            val loginInfo = LoginInfoManager.findLoginInfo(uid)
            if (loginInfo == null) {
                finishWithLoginFailure("local login info is null")
            } else {
                presenter.login(loginInfo.authToken, loginInfo.openType)
            }
        } ?: run {
            finishWithLoginFailure("uid is null")
        }
    }

    override fun onLoginSuccess() {
        Log.d(TAG, "onAutoLoginSuccess")
        dismissLoading()

        val userHolder = QGUserHolder().apply {
            stateCode = 1
        }
        SDKImpl.getInstance().onLoginFinish(userHolder)

        finish()
    }

    companion object {
    }

}
