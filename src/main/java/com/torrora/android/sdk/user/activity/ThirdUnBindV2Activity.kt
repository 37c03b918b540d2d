/*
 * Removes a third-party account link from the logged-in user. After an optional confirmation
 * dialog, onCreate asks ThirdBindPresenter to unbind the provider named by openType, and the
 * presenter answers through onUnbindSuccess or onUnbindFailed. On success the activity logs out of
 * the provider SDKs it holds and sends an unbindSuccess flag through SdkEventHandler. The cancel,
 * success and failure paths end in finishWithResult, which reports to the unbind listener from
 * CallbackRegistry and closes the activity.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.account.login.NaverLoginHelper
import com.account.login.ApiException
import com.account.login.CallbackRegistry
import com.account.login.DialogHelper
import com.account.login.FacebookLoginHelper
import com.account.login.LineLoginHelper
import com.account.login.LoginDataManager
import com.account.login.SdkEventHandler
import com.account.login.SignInRouter
import com.account.login.ThirdBindPresenter
import com.account.login.ToastHelper
import com.account.login.TwitterLoginHelper
import com.torrora.android.sdk.R
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.mvp.MvpBaseActivity
import np.NPSecureUtils
import java.util.HashMap

class ThirdUnBindV2Activity : MvpBaseActivity<ThirdBindPresenter>(),ThirdBindPresenter.ThirdBindView {

    override fun createPresenter(): ThirdBindPresenter {
     return ThirdBindPresenter(this)
    }

    private var openType: String = ""
    private var showToast: Boolean = true
    /**
     * In this screen only facebookBinder is ever assigned, and only for openType "6". The others
     * stay null, so their logout calls in onUnbindSuccess are skipped.
     */
    private var lineBinder: LineLoginHelper? = null
    private var twitterBinder: TwitterLoginHelper? = null
    private var facebookBinder: FacebookLoginHelper? = null
    private var naverBinder: NaverLoginHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        if (!LoginDataManager.isLoggedIn()) {
            finishWithResult(-2, "not login")
            return
        }
        openType = intent.getStringExtra("openType") ?: ""
        showToast = intent.getBooleanExtra("showToast", true)
        // With showToast false the unbind starts at once, without confirmation.
        if (showToast) {
            val title = getString(R.string.gs_common_title_warning)
            val warnings = getString(R.string.gs_user_warning_unbind)
            DialogHelper.showTwoButtonDialog(this, title, warnings, object : DialogHelper.DialogCallback {
                override fun onConfirm() {
                    Log.d("GSThirdUnBindAct", "unbind $openType")
                    showLoading("")
                    if(openType == "6"){
                        // A Facebook helper with no listener is created so that onUnbindSuccess
                        // has a helper to log out of Facebook.
                        facebookBinder = FacebookLoginHelper()
                        facebookBinder?.setListener(null)
                    }
                    // In this screen the first argument is always the empty string.
                    presenter.unbindAccount("", openType)
                }

                override fun onCancel() {
                    finishWithResult(-1, "user cancel")
                }

            })
        } else {
            showLoading("")
            if(openType == "6"){
                facebookBinder = FacebookLoginHelper()
                facebookBinder?.setListener(null)
            }
            presenter.unbindAccount("", openType)
        }
    }

    companion object Launcher {
        fun start(activity: Activity, openType: String, showToast: Boolean) {
            val intent = Intent(activity, ThirdUnBindV2Activity::class.java)
            intent.putExtra("openType", openType)
            intent.putExtra("showToast", showToast)
            activity.startActivityForResult(intent, 511)
        }
    }

    private fun finishWithResult(resultCode: Int, unBindAccount: String) {
        val listener = CallbackRegistry.getUserUnBindListener()
        listener?.onResult(resultCode, unBindAccount)
        finish()
    }

    override fun onUnbindSuccess(result: String) {
        dismissLoading()
        // Errors from the logouts or the event are printed and ignored, so the success toast and
        // the result still follow.
        try {
            SignInRouter.logout(this,null)
            facebookBinder?.logout()
            twitterBinder?.logout()
            lineBinder?.logout()
            naverBinder?.logout(this)
            if (InitData.showEpicLogin){
            }

            val map = HashMap<String,Any>()
            map["unbindSuccess"] = true
            SdkEventHandler.onParamsReceived(map)
        }catch (e:Exception){
            e.printStackTrace()
        }

        if (showToast) {
            ToastHelper.showToastAsync(this, getString(R.string.gs_user_toast_unbind_success))
        }
        finishWithResult(1, "success")
    }

    override fun onBindSuccess(result: String, otherAccountName: String) {

    }

    override fun onBindFailed(error: ApiException) {

    }

    override fun onUnbindFailed(error: ApiException) {
        dismissLoading()

        if (showToast) {
            val title = getString(R.string.gs_common_title_notification)
            val warnings = error.errorMessage
            // Finishing waits for the dialog to close. The server's error code is passed on as the
            // result code.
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
}
