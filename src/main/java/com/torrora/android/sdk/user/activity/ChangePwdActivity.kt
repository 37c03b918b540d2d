/*
 * Screen for changing the account password. Two password fields, each with an eye icon that
 * toggles whether its text is shown, feed submitChange, which checks both values locally before
 * asking PasswordChangePresenter to make the change. The presenter reports back through
 * onPasswordChanged or showError, and each of them hides the loading shown on submit. On success a
 * CommittingSuccessFragment is shown. Only when it is dismissed does the activity finish and
 * SDKImpl restart the login flow.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.account.login.AccountValidator
import com.account.login.CommittingSuccessFragment
import com.account.login.EmojiInputFilters
import com.account.login.PasswordChangePresenter
import com.account.login.ToastHelper
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.mvp.MvpBaseActivity
import np.NPSecureUtils

class ChangePwdActivity : MvpBaseActivity<PasswordChangePresenter>(), PasswordChangePresenter.PasswordChangeView {
    private var oldPwdEdit: EditText? = null
    private var newPwdEdit: EditText? = null
    private var oldEyeIcon: ImageView? = null
    private var newEyeIcon: ImageView? = null
    private var submitButton: TextView? = null

    override fun onCreate(recreateBundle: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(recreateBundle)
        setContentView(R.layout.hw_activity_changepassword)
        initViews()

    }

    fun initViews() {
        newPwdEdit = findViewById(R.id.et_new_pw)
        oldPwdEdit = findViewById(R.id.et_old_pw)
        submitButton = findViewById(R.id.bt_submit)
        newEyeIcon = findViewById(R.id.iv_password_eye_new)
        oldEyeIcon = findViewById(R.id.iv_password_eye_old)
        newEyeIcon?.setOnClickListener { toggleNewPwdVisibility()}
        oldEyeIcon?.setOnClickListener { toggleOldPwdVisibility()}
        submitButton?.setClickable(false)
        submitButton?.setOnClickListener { submitChange()}
        if (newPwdEdit != null) {
            // Both fields drop emoji input and cap the text at 20 characters. LengthFilter
            // truncates a longer paste instead of rejecting it, so a 25-character paste keeps only
            // its first 20 characters.
            newPwdEdit?.setFilters(arrayOf(EmojiInputFilters.defaultEmojiFilter(), InputFilter.LengthFilter(20)))
        }
        if (oldPwdEdit != null) {
            oldPwdEdit?.setFilters(arrayOf(EmojiInputFilters.defaultEmojiFilter(), InputFilter.LengthFilter(20)))
        }
        findViewById<View>(R.id.ib_exit)?.setOnClickListener { finish() }
    }

    /**
     * 切换新密码显示
     */
    private fun toggleNewPwdVisibility() {
        // Compared by identity with the shared singleton. Any other method, including
        // PasswordTransformationMethod or none, counts as hidden, so the tap switches the field to
        // shown text.
        if (newPwdEdit?.getTransformationMethod() !== HideReturnsTransformationMethod.getInstance()) {
            // show password
            newPwdEdit?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            // Puts the cursor back at the end of the text after the transformation swap. The ?: 0
            // covers a field that is null.
            newPwdEdit?.setSelection(newPwdEdit?.text?.length ?: 0)
            newEyeIcon?.setImageResource(R.drawable.hw_eye_open)
        } else {
            // hide password
            newPwdEdit?.setTransformationMethod(PasswordTransformationMethod.getInstance())
            newPwdEdit?.setSelection(newPwdEdit?.text?.length ?: 0)
            newEyeIcon?.setImageResource(R.drawable.hw_eye_close)
        }
    }

    /**
     * 切换旧密码显示
     */
    private fun toggleOldPwdVisibility() {
        // Same toggle as toggleNewPwdVisibility, applied to the old-password field and its own eye
        // icon.
        if (oldPwdEdit?.getTransformationMethod() !== HideReturnsTransformationMethod.getInstance()) {
            // show password
            oldPwdEdit?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            oldPwdEdit?.setSelection(oldPwdEdit?.text?.length ?: 0)
            oldEyeIcon?.setImageResource(R.drawable.hw_eye_open)
        } else {
            // hide password
            oldPwdEdit?.setTransformationMethod(PasswordTransformationMethod.getInstance())
            oldPwdEdit?.setSelection(oldPwdEdit?.text?.length ?: 0)
            oldEyeIcon?.setImageResource(R.drawable.hw_eye_close)
        }
    }

    /**
     * 提交更改修改密码
     */
    private fun submitChange(){
        var newPw = newPwdEdit?.text.toString()
        var oldPw = oldPwdEdit?.text.toString()
        // 检查新旧密码
        if (!AccountValidator.isValidPassword(oldPw) || !AccountValidator.isValidPassword(newPw)) {
            ToastHelper.showToast(this, R.string.gs_common_error_password_invalid)
            return
        }
        // Checked only after both passwords are valid. For example, old "abc123" and new "abc123",
        // if valid, stop here with the equal-password toast.
        if (newPw == oldPw) {
            ToastHelper.showToast(this, R.string.gs_user_error_pwd_equal)
            return
        }
        // 请求网络
        showLoading("")
        presenter.changePassword(oldPw,newPw)
    }



    override fun createPresenter(): PasswordChangePresenter {
        return PasswordChangePresenter(this)
    }

    override fun onPasswordChanged() {
        dismissLoading()
        val fragment = CommittingSuccessFragment.create()
        // The activity stays open behind the fragment. finish and restartLogin run only from
        // onDismissed, so the user sees the success message first.
        fragment.showWithListener(supportFragmentManager, getString(R.string.gs_user_toast_change_pwd_success), object : CommittingSuccessFragment.DismissListener {
            override fun onDismissed() {
                finish()
                // Called after finish, and it is still handed this activity as its context.
                SDKImpl.getInstance().restartLogin(this@ChangePwdActivity)
            }
        })
    }

    override fun showError(msg: String) {
        dismissLoading()
        // Presenter errors arrive as text, while the local checks in submitChange use string
        // resource ids.
        ToastHelper.showToastAsync(this, msg)
    }

    companion object {
        /**
         * 打开更改密码界面
         */
        fun start(from: Activity) {
            val i = Intent(from, ChangePwdActivity::class.java)
            // Started without a request code, so the caller gets no result back. Success ends in a
            // login restart instead.
            from.startActivity(i)
        }
    }
}
