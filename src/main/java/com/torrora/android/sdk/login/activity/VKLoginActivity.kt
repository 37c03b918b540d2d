/*
 * Runs a VK login screen. It resumes the cached session through the NetworkRequestHolder presenter
 * when auto-login is allowed, and otherwise starts VKLoginHelper's interactive login. The returned
 * uid and token go to loadDetailedData, and presenter callbacks then report success with stateCode
 * 1 or end through finishLogin.
 */
package com.torrora.android.sdk.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.account.login.LastLoginManager
import com.account.login.NetworkRequestHolder
import com.account.login.NetworkRequestHolder.NetworkCallback
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import np.NPSecureUtils

/**
 * VK login with the same flow as PlayGameLoginActivity, but VKLoginHelper.startVkLogin is the
 * interactive step and its outcome is read in onActivityResult under request code 1211.
 */
class VKLoginActivity : MvpBaseActivity<NetworkRequestHolder>(), NetworkCallback {

    companion object Launcher{
        fun start(activity: Activity) {
            val intent = Intent(activity, VKLoginActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun createPresenter(): NetworkRequestHolder = NetworkRequestHolder(this)

    /**
     * Success reports stateCode 1 to SDKImpl and closes; onDone is identical.
     */
    override fun onReady() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        SDKImpl.getInstance().onLoginFinish(userHolder)
        finish()
    }

    override fun onDone() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        SDKImpl.getInstance().onLoginFinish(userHolder)
        finish()
    }

    /**
     * onError restarts interactive VK login rather than reporting a failure; only onDetailedError
     * and the activity result end the login with an error.
     */
    override fun onError(msg: String) {
        VKLoginHelper.startVkLogin(this)
    }

    override fun onDetailedError(msg: String) {
        dismissLoading()
        finishLogin(msg)
    }

    /**
     * Loading is shown before the branch and stays up while either the cached-token request or the
     * VK login runs; the return prevents both from starting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        showLoading("")
        if (!SDKImpl.getInstance().config.noAutoLogin()) {
            val cachedInfo = LastLoginManager.getCachedInfo()
            if (!TextUtils.isEmpty(cachedInfo.lastAuthToken)) {
                presenter.loadData(cachedInfo.lastAuthToken, cachedInfo.lastOpenType)
                return
            }
        }

        VKLoginHelper.startVkLogin(this)
    }

    /**
     * This handler neither shows nor dismisses the loading indicator, and results with other
     * request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1211: result of the VK authorization
        if(requestCode == 1211) {
            when(resultCode){
                Activity.RESULT_OK->{
                    // getLongExtra yields -1 when the uid extra is absent. The Long? is sent in
                    // string form, so a uid of 123 goes out as "123", and a null data gives
                    // "null".
                    val uid = data?.getLongExtra("uid", -1L)
                    val token = data?.getStringExtra("token")
                    Log.d("GSVKLoginAct", "vk login success uid=" + uid)
                    presenter.loadDetailedData("14", uid.toString(), "", token, "")
                }
                Activity.RESULT_CANCELED->{
                    finishLogin("cancel", true)
                }
                else->{
                    // Other result codes count as failures carrying the error extra, or an empty
                    // message when that extra is absent.
                    finishLogin(data?.getStringExtra("error") ?: "")
                }
            }
        }
    }

    /**
     * With isNoLoginView set, SDKImpl gets stateCode 2 for a cancel, or 3 with the message;
     * otherwise HWLoginActivity is opened. The activity finishes in both cases.
     */
    private fun finishLogin(message: String, isCancel: Boolean = false) {
        if(SDKImpl.getInstance().config.isNoLoginView) {
            val userHolder = QGUserHolder()
            if(isCancel){
                userHolder.stateCode = 2
            } else {
                userHolder.stateCode = 3
                userHolder.msg = message
            }
            SDKImpl.getInstance().onLoginFinish(userHolder)
        } else {
            HWLoginActivity.start(this, false)
        }
        finish()
    }
}
