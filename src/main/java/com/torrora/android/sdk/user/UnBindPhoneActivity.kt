/*
 * Screen that unbinds the mobile number held in LoginDataManager.userData: it shows that number,
 * asks the presenter to send a code to it, then submits the typed code to the presenter. The
 * presenter answers through the PhoneUnbindView callbacks, and each of them first hides the
 * loading shown before the request. Leaving by the exit button finishes with RESULT_CANCELED, and
 * a success finishes through finishWithOK. Both paths attach loginType "23" and post an
 * OpenTypeInfo event, with 2 on exit and 0 on success.
 */
package com.torrora.android.sdk.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.account.login.ApiException
import com.account.login.CountdownButton
import com.account.login.DebouncedClickListener
import com.account.login.LoginDataManager
import com.account.login.OpenTypeInfo
import com.account.login.PhoneUnbindPresenter
import com.account.login.ToastHelper
import org.greenrobot.eventbus.EventBus
import com.torrora.android.sdk.R
import com.torrora.android.sdk.mvp.MvpBaseActivity
import np.NPSecureUtils

class UnBindPhoneActivity : MvpBaseActivity<PhoneUnbindPresenter>(), PhoneUnbindPresenter.PhoneUnbindView {
    private var phoneText: TextView? = null
    private var codeEdit: EditText? = null
    private var sendCodeButton: Button? = null
    private var submitButton: Button? = null
    private var sendCodeTimer: CountdownButton? = null

    override fun createPresenter(): PhoneUnbindPresenter {
        return PhoneUnbindPresenter(this)
    }

    override fun onCreate(recreateBundle: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(recreateBundle)
        setContentView(R.layout.gs_activity_unbind_phone)
        initViews()
    }

    private fun initViews() {
        phoneText = findViewById(R.id.tv_phone)
        codeEdit = findViewById(R.id.et_code)
        sendCodeButton = findViewById(R.id.btn_send_code)
        if (sendCodeButton != null){
            // The send button is wrapped only when the layout has it. Otherwise sendCodeTimer
            // stays null, and every later countdown call made through ?. does nothing.
            sendCodeTimer =  CountdownButton(sendCodeButton!!, DebouncedClickListener{v -> sendCode(v)} )
        }

        submitButton = findViewById(R.id.btn_submit)
        phoneText?.text = LoginDataManager.userData?.mobile
        submitButton?.setOnClickListener { view -> submitCode(view) }
        findViewById<View>(R.id.ib_exit).setOnClickListener {
            exitWithResult(it)
        }
    }

    /**
     * 退出并返回取消结果
     */
    private fun exitWithResult(v: View) {
        val intent = Intent()
        intent.putExtra("loginType", "23")
        setResult(Activity.RESULT_CANCELED, intent)
        // Posted before finish, so the bus event goes out together with the cancelled result.
        // onUnbindSucceeded posts the same event type with 0 in place of 2.
        EventBus.getDefault().post(OpenTypeInfo(2, "23"))
        finish()
    }

    /**
     * 发送验证码请求
     */
    private fun sendCode(v: View) {
        val mobile = LoginDataManager.userData?.mobile!!
        showLoading()
        // The 3 is passed to sendPhoneCode as it stands. The reply arrives in onCodeSent or
        // onSendCodeFailed, and either one dismisses the loading shown just above.
        presenter.sendPhoneCode(mobile, 3)
    }

    /**
     * 提交验证发送验证码
     */
    private fun submitCode(v: View) {
        val code = codeEdit?.text.toString()
        // An empty code returns before showLoading, so no spinner is left up without a presenter
        // callback to dismiss it.
        if (TextUtils.isEmpty(code)) {
            return
        }
        showLoading()
        presenter.unbindPhone(code)
    }

    // ---- PhoneUnbindView ----

    override fun onCodeSent() {
        dismissLoading()
        // The countdown is started only here, after the presenter reports that the code was sent.
        // onSendCodeFailed leaves the timer untouched.
        sendCodeTimer?.startCountdown(getString(R.string.gs_common_btn_send_code))
    }

    override fun onSendCodeFailed(error: ApiException) {
        dismissLoading()
        try {
            ToastHelper.showToastAsync(this, error.errorMessage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onUnbindSucceeded() {
        dismissLoading()
        ToastHelper.showToastAsync(this, getString(R.string.gs_user_toast_unbind_success))
        EventBus.getDefault().post(OpenTypeInfo(0, "23"))
        val intent = Intent()
        intent.putExtra("loginType", "23")
        // The account name comes from qgUserData, not from the userData whose mobile was shown. If
        // qgUserData is unset, the extra is put as null.
        val userData = LoginDataManager.qgUserData
        intent.putExtra("bindAccountName", userData?.userName)
        finishWithOK(intent)
    }

    override fun onUnbindFailed(error: ApiException) {
        dismissLoading()
        // resetButton runs only after a failed unbind, not after a failed send.
        sendCodeTimer?.resetButton()
        try {
            ToastHelper.showToastAsync(this, error.errorMessage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any countdown started in onCodeSent together with the activity. It does nothing
        // when the timer was never created.
        sendCodeTimer?.cancelCountdown()
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, UnBindPhoneActivity::class.java)
            // Callers must match request code 5071 (an unbind) in onActivityResult.
            activity.startActivityForResult(intent, 5071)
        }
    }
}
