/*
 * Binds an email and password to the current account through AccountVerifyPresenter and reports
 * back to the caller as the result of request code 507. The form first requests a verification
 * code, then submits the email, code and password. The closeBdMailVerify product flag hides the
 * code row and lets submit go ahead without a code. Each presenter call is preceded by
 * showLoading, and every view callback dismisses it before showing a toast, a dialog or the
 * countdown.
 */
package com.torrora.android.sdk.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.account.login.AccountVerifyPresenter
import com.account.login.ApiException
import com.account.login.AuthFormView
import com.account.login.CallbackRegistry
import com.account.login.CommittingSuccessFragment
import com.account.login.DebouncedClickListener
import com.account.login.DialogHelper
import com.account.login.LoginDataManager
import com.account.login.ToastHelper
import com.torrora.android.sdk.R
import com.torrora.android.sdk.listener.BindFailedListener
import com.torrora.android.sdk.mvp.MvpBaseActivity
import np.NPSecureUtils

class BindEmailActivity : MvpBaseActivity<AccountVerifyPresenter>(), AccountVerifyPresenter.AccountVerifyView {
    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, BindEmailActivity::class.java)
            activity.startActivityForResult(intent, 507)
        }
    }

    private var emailForm: AuthFormView? = null

    // 发送验证码
    private fun sendVerificationCode() {
        val email = emailForm?.getEmail()
        // TextUtils.isEmpty counts null as empty, so the email!! below cannot throw. An empty
        // field returns with no message and no loading shown.
        if (TextUtils.isEmpty(email)) {
            return
        }

        // 显示loading
        showLoading("")

        presenter.sendVerifyCode(email!!, 2)
    }

    override fun createPresenter(): AccountVerifyPresenter {
        return AccountVerifyPresenter(this)
    }

    private fun initViews() {
        val rootView = window.decorView
        emailForm = AuthFormView(this, rootView)

        // 根据邮箱验证开关配置，控制验证码显示
        val codeContainer = findViewById<View>(R.id.ll_code)
        // The config is read once here. The submit handler then relies on the container's
        // visibility instead of reading the config again.
        if (LoginDataManager.instance.initData
                .productConfig.closeBdMailVerify
        ) {
            // 隐藏验证码和发送按钮
            codeContainer.visibility = View.GONE

            // 验证码隐藏后，设置邮箱输入框的按下一步跳转到密码框
            val etEmail = findViewById<View>(R.id.et_email)
            etEmail.nextFocusForwardId = R.id.et_password
        }

        // 邮箱提交回调
        emailForm?.setOnSubmitClickListener(DebouncedClickListener(View.OnClickListener {
            val email = emailForm?.getEmail()
            if (!TextUtils.isEmpty(email)) {
                val verifyCode = emailForm?.getCode()
                // Without mail verification there is no code to enter.
                if (codeContainer.visibility == View.GONE || !TextUtils.isEmpty(verifyCode)) {
                    val password = emailForm?.getPassword()
                    if (!TextUtils.isEmpty(password)) {
                        // 显示loading
                        showLoading(getString(R.string.gs_common_msg_submitting))
                        // With the code row hidden, an empty string is sent as the code. An empty
                        // email or password, or a missing required code, does nothing and shows no
                        // message.
                        presenter.verifyAndSetPassword(email!!, verifyCode ?: "", password!!)
                    }
                }
            }
        }))

        // 验证码点击回调
        emailForm?.setOnSendCodeClickListener(DebouncedClickListener(View.OnClickListener {
            sendVerificationCode()
        }))

        // 退出按钮回调
        val exitButton = findViewById<View>(R.id.ib_exit)
        exitButton.setOnClickListener {
            // The exit button returns RESULT_CANCELED with loginType "13", the same tag the
            // success result carries.
            setResult(RESULT_CANCELED, Intent().apply {
                putExtra("loginType", "13")
            })
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_bind_email)
        initViews()
    }

    override fun onVerifySuccess() {
        dismissLoading()

        // 显示成功信息
        ToastHelper.showToastAsync(this, getString(R.string.gs_user_toast_bind_success))
        // 返回结果
        finishWithOK(Intent().apply {
            putExtra("loginType", "13")
            // This is null whenever LoginDataManager.qgUserData is null.
            putExtra("bindAccountName", LoginDataManager.qgUserData?.userName)
        })
    }

    override fun onCodeSent() {
        dismissLoading()
        // Starts the form's send-code countdown; onCodeFailed calls resetCountdown instead.
        emailForm?.startCountdown(60)
        val successFragment = CommittingSuccessFragment.create()
        successFragment.show(
            supportFragmentManager,
            getString(R.string.gs_common_msg_send_code_successful)
        )
    }

    override fun onCodeFailed(error: ApiException) {
        dismissLoading()
        try {
            ToastHelper.showToastAsync(this, error.errorMessage)
            emailForm?.resetCountdown()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onVerifyFailed(error: ApiException) {
        dismissLoading()
        try {
            // The registered BindFailedListener hears every verify failure before the on-screen
            // message is chosen.
            val bindFailedListener: BindFailedListener? = CallbackRegistry.getBindFailedListener()
            if (bindFailedListener != null) {
                bindFailedListener.onFailed(error.code, error.errorMessage)
            }
            // Code 40045 gets a single-button warning dialog with the gs_user_toast_email_bound
            // text; any other code gets only a toast with its errorMessage.
            if (error.code == 40045) {
                DialogHelper.showSingleButtonDialog(
                    this,
                    getString(R.string.gs_common_title_warning),
                    getString(R.string.gs_user_toast_email_bound),
                    null
                )
            } else {
                ToastHelper.showToastAsync(this, error.errorMessage)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
