/*
 * Drives a password reset screen where the user types a verification code and a new password for
 * an account given from outside through setAccount. Views are bound once in onCreateView, then two
 * text watchers keep the submit button clickable only while both fields hold at least six
 * characters, and the resend view is wrapped in a CountdownButton whose countdown starts on view
 * creation and again on a send_code.success event. On submit, getCode and getPassword each
 * validate their field, show a toast and a red border on failure, and return an empty string, so
 * the host's onResetPassword runs only when both pass. Resend, submit and back reach the host
 * through a weakly held ResetPasswordListener captured in onAttach.
 */
package com.account.login

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.http.bean.TrackEvent

import java.lang.ref.WeakReference

class ResetPasswordFragment : SupportFragment() {
    /**
     * Held weakly, so the fragment keeps no strong reference to the host; get() can return null,
     * and then the onResetPassword, onSendCode and goBack calls are skipped.
     */
    private var listener: WeakReference<ResetPasswordListener>? = null

    private var passwordEyeIcon: ImageView? = null
    private var passwordContainer: LinearLayout? = null
    private var passwordInput: EditText? = null
    private var codeContainer: LinearLayout? = null
    private var codeInput: EditText? = null
    private var codeClearIcon: ImageView? = null
    private var resendView: TextView? = null
    /**
     * Wraps resendView; it stays null when the layout has no tv_code_resend view, and every
     * countdown call below is then skipped.
     */
    private var countdownButton: CountdownButton? = null

    private var submitButton: TextView? = null

    /**
     * Empty until setAccount is called; resend and submit pass it to the listener as it stands, so
     * without that call they send an empty account.
     */
    private var account: String = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(event: StatusInfo) {
        // Only the two send_code results are handled and any other event name is ignored: a
        // failure resets the countdown button, a success starts a new countdown with the localized
        // resend label as its prefix.
        when (event.name) {
            "send_code.failed" -> {
                // 重置发送 code 按钮状态
                countdownButton?.resetButton()
            }
            "send_code.success" -> {
                countdownButton?.let {
                    val prefix = SDKImpl.getInstance().getContext().getString(R.string.gs_common_btn_resend_code)
                    it.startCountdown(prefix)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The listener is kept only when the host implements ResetPasswordListener. Otherwise it stays
        // null and submit, resend and back do nothing beyond their own checks.
        if (context is ResetPasswordListener) {
            listener = WeakReference(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.hw_fragment_resetpassword_reset, container, false)

        // Order matters: setupListeners reads the view fields that bindViews fills, and would find
        // them all null if run first.
        bindViews(view)
        setupListeners()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        countdownButton?.cancelCountdown()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so coming back from the background counts as another show of
        // this screen.
        EventTracker.trackEvent(TrackEvent("sdk_show_forget_pwd_view", null))
    }

    override fun onStart() {
        super.onStart()
        // Clearing both fields on every start drops what was typed before leaving and runs their
        // text watchers, which leave submit unclickable since both fields are now shorter than six
        // characters.
        codeInput?.setText("")
        passwordInput?.setText("")
    }

    override fun onStop() {
        super.onStop()

        // startCountdown is called only from bindViews and the send_code.success event, so after
        // this reset on stop no new countdown begins on return unless such an event arrives.
        countdownButton?.resetButton()
    }

    private fun bindViews(view: View) {
        // Code section
        codeContainer = view.findViewById(R.id.ll_code)
        codeInput = view.findViewById(R.id.et_code)
        codeClearIcon = view.findViewById(R.id.iv_code_clear)

        // Password section
        passwordContainer = view.findViewById(R.id.ll_password)
        passwordInput = view.findViewById(R.id.et_password)
        passwordInput?.typeface = Typeface.DEFAULT
        passwordEyeIcon = view.findViewById(R.id.iv_password_eye)

        submitButton = view.findViewById(R.id.tv_submit)

        resendView = view.findViewById(R.id.tv_code_resend)
        // The resend click goes through a DebouncedClickListener around an ActionClickListener
        // that carries this fragment and an index, as the exit and submit clicks below also carry
        // theirs.
        resendView?.let {
            countdownButton = CountdownButton(
                it,
                DebouncedClickListener(ActionClickListener(this, 0))
            )
        }

        val ibExit = view.findViewById<View>(R.id.ib_exit)
        ibExit?.setOnClickListener(ActionClickListener(this, 1))

        submitButton?.setOnClickListener(ActionClickListener(this, 2))

        // The countdown starts as soon as the view is created, so the screen opens with resend
        // already counting down.
        countdownButton?.let {
            val prefix = SDKImpl.getInstance().getContext().getString(R.string.gs_common_btn_resend_code)
            it.startCountdown(prefix)
        }

        // logo 和 title
        val ivLoginLogo = view.findViewById<View>(R.id.iv_login_logo)
        val tvTitle = view.findViewById<View>(R.id.tv_title)

        // showLogo shows exactly one of the two: the logo when true, the title when false.
        ivLoginLogo?.visibility =
            if (SdkConfig.instance().showLogo) View.VISIBLE else View.GONE
        tvTitle?.visibility =
            if (SdkConfig.instance().showLogo) View.GONE else View.VISIBLE
    }

    private fun setupListeners() {
        // 为 password 添加输入过滤
        passwordInput?.let { et ->
            val emojiFilter = EmojiInputFilters.defaultEmojiFilter()
            // Filters run in array order, emoji filter first; the length filter caps the password
            // at 20 characters, whether typed or pasted.
            val lengthFilter = InputFilter.LengthFilter(20)
            et.setFilters(arrayOf(emojiFilter, lengthFilter))
        }

        // Submit can be triggered only when the code and password are long enough.
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Whichever field changed last decides the submit state. As in the password watcher,
            // both code and password must have at least 6 characters.
            override fun afterTextChanged(s: Editable) {
                if ("" != codeInput?.text.toString()) {
                    codeClearIcon?.visibility = View.VISIBLE
                } else {
                    codeClearIcon?.visibility = View.GONE
                }
                val passwordInputLimit =
                    if ((passwordInput?.text?.length ?: 0) < 6) {
                        false
                    } else {
                        true
                    }
                // Example: typing the sixth code character while the password already has 8 makes
                // submit clickable with the selector background; deleting back to 5 disables it
                // again.
                if (!passwordInputLimit || s.length < 6) {
                    submitButton?.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable)
                    submitButton?.isClickable = false
                } else {
                    submitButton?.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector)
                    submitButton?.isClickable = true
                }
            }
        })
        // Clearing the code runs the watcher above, which hides this icon and disables submit.
        codeClearIcon?.setOnClickListener {
            codeInput?.setText("")
        }

        // 密码输入框的监听
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if ("" != passwordInput?.text.toString()) {
                    passwordEyeIcon?.visibility = View.VISIBLE
                } else {
                    passwordEyeIcon?.visibility = View.GONE
                }
                // Unlike the code watcher, this one stops here when there is no submit button,
                // after it has updated the eye icon.
                submitButton ?: return
                val inputLimit =
                    if ((codeInput?.text?.length ?: 0) < 6) {
                        false
                    } else {
                        true
                    }
                // The password watcher requires at least 6 characters in both fields, as the code
                // watcher does.
                if (!inputLimit || s.length < 6) {
                    submitButton?.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable)
                    submitButton?.isClickable = false
                } else {
                    submitButton?.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector)
                    submitButton?.isClickable = true
                }
            }
        })
        passwordEyeIcon?.setOnClickListener {
            // Modify password visibility
            if (passwordInput?.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                passwordInput?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
                // Swapping the transformation method can move the caret, so it is put back at the
                // end of the text in both branches.
                passwordInput?.setSelection(passwordInput?.text?.length ?: 0)
                passwordEyeIcon?.setImageResource(R.drawable.hw_eye_close)
            } else {
                passwordInput?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                passwordInput?.setSelection(passwordInput?.text?.length ?: 0)
                passwordEyeIcon?.setImageResource(R.drawable.hw_eye_open)
            }
        }
    }

    private fun onExitClick(view: View) {
        // 点击退出按钮返回
        this.onBackPressed()
    }

    private fun onSubmitClick(view: View?) {
        // 进行表单提交
        val resetCode = getCode()
        val resetPassword = getPassword()
        val hasCode =
            if ("" == resetCode) {
                false
            } else {
                true
            }
        // Both getters return an empty string on failure, so onResetPassword is called only when
        // code and password pass validation.
        if ("" != resetPassword && hasCode) {
            listener?.get()?.onResetPassword(account, resetCode, resetPassword)
        }
    }

    private fun onResendClick(view: View) {
        // Asks the host to send a new code for the stored account; nothing is sent when no
        // listener is held.
        listener?.get()?.onSendCode(account, 4)
    }

    /**
     * Validation has side effects, a toast on failure and a border change either way, then the
     * text is returned, or an empty string when invalid.
     */
    fun getPassword(): String {
        var valid = validatePassword()
        if (valid) {
            return passwordInput?.text.toString()
        } else {
            return ""
        }
    }

    /**
     * Same contract as getPassword for the code field: an empty field and a malformed one get
     * different toasts, both set the error border and return an empty string.
     */
    fun getCode(): String {
        val value: String = codeInput?.text.toString()
        if (AccountValidator.isValid(value)) {
            codeContainer?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        } else {
            // Verification code illegal
            if (TextUtils.isEmpty(value)) {
                showToast(getString(R.string.gs_common_error_code_empty))
            } else {
                showToast(getString(R.string.gs_common_error_code_invalid))
            }
            codeContainer?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
            return ""
        }
        return value
    }

    fun setAccount(account: String) {
        this.account = account
    }

    fun showToast(content: String) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // getters above must only run while it is attached.
        ToastHelper.showToast(requireActivity(), content)
    }

    private fun validatePassword(): Boolean {
        // Read the password input
        val value: String = passwordInput?.text.toString()

        val valid = AccountValidator.isValidPassword(value)

        if (!valid) {
            if (TextUtils.isEmpty(value)) {
                showToast(getString(R.string.gs_common_error_password_empty))
            } else {
                showToast(getString(R.string.gs_common_error_password_invalid))
            }
            // Select red border to indicate that the password is invalid
            passwordContainer?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            // Password normal
            passwordContainer?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }

        return valid
    }

    /**
     * Returning true marks the back press as handled after the host's goBack runs.
     */
    override fun onBackPressed(): Boolean {
        listener?.get()?.goBack()
        return true
    }


    /**
     * Each method takes the fragment as an explicit argument, which lets code outside the instance
     * reach the private click handlers.
     */
    companion object {
        // Click handlers, reached through ActionClickListener.
        @JvmStatic
        fun onResendClick(fragment: ResetPasswordFragment, view: View) = fragment.onResendClick(view)

        @JvmStatic
        fun onExitClick(fragment: ResetPasswordFragment, view: View) = fragment.onExitClick(view)

        @JvmStatic
        fun onSubmitClick(fragment: ResetPasswordFragment, view: View) = fragment.onSubmitClick(view)
    }
}
