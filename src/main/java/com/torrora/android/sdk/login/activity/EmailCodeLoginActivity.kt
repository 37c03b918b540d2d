/*
 * Lets the user sign in with an email address and a code sent to it, after first trying a cached
 * token when auto-login is allowed. The root view stays hidden while that token login runs through
 * EmailCodeLoginPresenter.loginWithToken. onLoginSuccess then reports stateCode 1 and closes the
 * screen, while onError reveals the form. On the form, the send button asks the presenter to mail
 * a code and starts a countdown once it is sent, and the login button passes email and code to
 * bindAccount. Results come back through the LoginView callbacks, and each of them first dismisses
 * the loading state.
 */
package com.torrora.android.sdk.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback

import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.account.login.CountdownButton
import com.account.login.DebouncedClickListener
import com.account.login.EmailInputView
import com.account.login.LastLoginManager
import com.account.login.EmailCodeLoginPresenter
import com.account.login.ToastHelper

import np.NPSecureUtils

class EmailCodeLoginActivity : MvpBaseActivity<EmailCodeLoginPresenter>(), EmailCodeLoginPresenter.LoginView {

    /**
     * The view fields are nullable because each comes from findViewById, and the code checks them
     * before every use.
     */
    private var rootView: View? = null
    private var emailInput: EmailInputView? = null
    private var codeInput: EditText? = null
    private var clearIcon: ImageView? = null
    private var loginButton: Button? = null
    private var sendCodeButton: Button? = null
    /**
     * Created only when the send button exists; without that button there is no send action and no
     * countdown.
     */
    private var sendCodeTimer: CountdownButton? = null

    override fun createPresenter(): EmailCodeLoginPresenter {
        return EmailCodeLoginPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gs_act_email_code_login)

        initViews()

        // Kept hidden until it is known that no cached token login will run, or until that login
        // fails.
        rootView?.visibility = View.GONE;

        // Back reports a cancel (stateCode 2) before finishing, so the caller always gets a
        // result, also once a failed token login has shown the form.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val userHolder = QGUserHolder().apply {
                        stateCode = 2
                    }
                    SDKImpl.getInstance().onLoginFinish(userHolder)
                    this@EmailCodeLoginActivity.finish()
                }
            }
        )
        // When noAutoLogin() is false and a cached lastAuthToken is non-empty, the early return
        // keeps the form hidden. From then on, onError or onLoginSuccess decides whether the form
        // is shown or the screen closes.
        val sdkConfig = SDKImpl.getInstance().getConfig()
        if (sdkConfig.noAutoLogin().not()) {
            val lastLoginInfo = LastLoginManager.getCachedInfo()
            if (TextUtils.isEmpty(lastLoginInfo.lastAuthToken).not()) {
                showLoading()
                presenter.loginWithToken(lastLoginInfo.lastAuthToken, lastLoginInfo.lastOpenType)
                return
            }
        }
        // Reached when auto-login is off or no token is cached.
        rootView?.visibility = View.VISIBLE;
    }

    private fun initViews() {
        rootView = findViewById(R.id.root_view)

        val emailInputView = findViewById<EditText>(R.id.et_email)

        // EmailInputView is built from the whole content view, not from et_email. The et_email
        // lookup only decides whether it is created, so emailInput stays null in a layout without
        // that field.
        if (emailInputView != null) {
            emailInput = EmailInputView(findViewById<View>(android.R.id.content), this)
        }

        codeInput = findViewById<EditText?>(R.id.et_code)

        clearIcon = findViewById<ImageView?>(R.id.iv_code_clear)

        loginButton = findViewById(R.id.btn_login)

        sendCodeButton = findViewById<Button?>(R.id.btn_code_send)

        if (sendCodeButton != null) {
            // Clicks on the send button reach sendEmailCode through DebouncedClickListener, inside
            // the CountdownButton that later receives startCountdown and resetButton.
            sendCodeTimer = CountdownButton(
                sendCodeButton!!,
                DebouncedClickListener(
                    View.OnClickListener { view -> sendEmailCode(view) }
                )
            )
        }

        clearIcon?.setOnClickListener { view -> clearCodeInput(view) }

        codeInput?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The text is compared with an empty string. A null Editable gives a null
                    // string, which also counts as non-empty and shows the icon.
                    if (!"".equals(s?.toString())) {
                        // 有文本，显示删除按钮
                        clearIcon?.visibility = View.VISIBLE
                    } else {
                        // 文本为空，隐藏删除按钮
                        clearIcon?.visibility = View.GONE
                    }
                }
            }
        )

        loginButton?.setOnClickListener { view -> emailCodeLogin(view) }
    }

    private fun clearCodeInput(view: View?) {
        codeInput?.setText("");
    }

    private fun emailCodeLogin(view: View?) {
        Log.d("GSEmailCodeLogin", "setOnClickListener");
        // An empty email returns with only a log line, unlike an empty code, which also shows a
        // toast.
        val userEmail = emailInput?.getEmail() ?: ""
        if (userEmail.isEmpty()) {
            Log.d("GSEmailCodeLogin", "email.isEmpty");
            return
        }

        val userCode = codeInput?.getText().toString()
        if (userCode.isEmpty()) {
            ToastHelper.showToast(this@EmailCodeLoginActivity, R.string.gs_common_error_code_empty)
            Log.d("GSEmailCodeLogin", "code.isEmpty");
            return
        }
        Log.d("GSEmailCodeLogin", "emailCodeLogin");
        showLoading()
        // Success arrives in onLoginSuccess (stateCode 1). Failure arrives in onBindError, which
        // leaves the form open for another try.
        presenter.bindAccount(userEmail, userCode)
    }

    /**
     * Any running countdown is cancelled so it does not outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        sendCodeTimer?.cancelCountdown()
    }

    /**
     * Does nothing on an empty email. Otherwise it shows loading, and the presenter answers with
     * onCodeSent or onCodeError.
     */
    private fun sendEmailCode(view: View) {
        val userEmail = emailInput?.getEmail() ?: ""
        if (userEmail.isNotEmpty()) {
            showLoading()
            presenter.sendEmailCode(userEmail, 6)
        }
    }

    /**
     * A failed token login dismisses the loading and reveals the form.
     */
    override fun onError(msg: String) {
        dismissLoading()
        rootView?.visibility = View.VISIBLE;
    }

    override fun onLoginSuccess() {
        dismissLoading()

        val userHolder = QGUserHolder().apply {
            stateCode = 1
        }
        SDKImpl.getInstance().onLoginFinish(userHolder)

        finish()
    }


    /**
     * The countdown starts only here, after the presenter confirms the send, and it gets the
     * send-code label as its text.
     */
    override fun onCodeSent(email: String, type: Int) {
        dismissLoading()
        ToastHelper.showToast(this@EmailCodeLoginActivity, R.string.gs_common_msg_send_code_successful)
        // 验证码已发送，开始倒计时
        sendCodeTimer?.startCountdown(getString(R.string.gs_common_btn_send_code))
    }

    /**
     * The presenter's error text is shown as it is, and the timer's resetButton is called so
     * another send can follow.
     */
    override fun onCodeError(email: String, type: Int, error: String) {
        dismissLoading()
        ToastHelper.showToastAsync(this@EmailCodeLoginActivity, error)
        sendCodeTimer?.resetButton()
    }

    /**
     * Only a toast is shown; nothing is reported to SDKImpl, so the caller's result comes later
     * from onLoginSuccess or from back.
     */
    override fun onBindError(msg: String) {
        dismissLoading()
        ToastHelper.showToastAsync(this, msg)
    }

    companion object {
        /** Opens the email-code login (openType "13" without the login view). */
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, EmailCodeLoginActivity::class.java))
        }
    }
}
