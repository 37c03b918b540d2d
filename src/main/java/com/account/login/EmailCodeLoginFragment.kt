/*
 * Handles sign-in with an email address and a one-time code inside a parent login fragment,
 * forwarding every action to the parent's listener when the parent is a LoadingFragment. bindViews
 * wires the inputs, fills the email field from cached history and adapts the layout when email
 * login is disabled. Clicks on send-code and login only read the fields and hand them upward. The
 * outcome of a code request comes back later as a StatusInfo event on the main thread, which
 * drives the CountdownButton. The countdown is cancelled in onDestroy.
 */
package com.account.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.http.bean.InitData

class EmailCodeLoginFragment : BaseFragment() {
    private var clearCodeView: ImageView? = null
    private var emailInput: EmailInputView? = null
    private var codeEditText: EditText? = null
    private var sendCodeTimer: CountdownButton? = null
    private var sendCodeButton: Button? = null
    /**
     * Holds only the cached history accounts that pass AccountValidator.isEmail, in cache order;
     * only the first entry is used, to prefill the email field.
     */
    private val historyEmails: MutableList<String?> = ArrayList<String?>()
    private var loginButton: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.gs_child_fragment_email_code_login, container, false)
        bindViews(view)
        setupLoginButton()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running countdown when the fragment is destroyed; sendCodeTimer is null when
        // the layout had no send button.
        if (sendCodeTimer != null) {
            sendCodeTimer!!.cancelCountdown()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StatusInfo) {
        // Only these two event names are acted on, and any other StatusInfo name is ignored. On
        // failure the button is reset so the user can request again. On success a toast is shown
        // and the countdown starts with the send-code label passed in.
        when (event.name) {
            "send_code.failed" -> if (sendCodeTimer != null) {
                sendCodeTimer!!.resetButton()
            }

            "send_code.success" -> {
                ToastHelper.showToast(getActivity(), R.string.gs_common_msg_send_code_successful)

                if (sendCodeTimer != null) sendCodeTimer!!.startCountdown(getString(R.string.gs_common_btn_send_code))
            }

        }
    }

    override fun onStop() {
        super.onStop()
    }

    private fun bindViews(view: View?) {
        // EmailInputView is built only when et_email exists and an activity is attached; otherwise
        // emailInput stays null, getEmail falls back to "" and both login and send-code return
        // early.
        val inputView: View? = view!!.findViewById<View?>(R.id.et_email)

        if (inputView != null && getActivity() != null) {
            emailInput = EmailInputView(view, getActivity()!!)
        }

        val tvRegister = view.findViewById<TextView?>(R.id.tv_register)
        if (tvRegister != null) {
            tvRegister.setOnClickListener(DebouncedClickListener { onRegisterClick() })
        }
        val tvForgot = view.findViewById<TextView?>(R.id.tv_forgot)

        if (tvForgot != null) {
            tvForgot.setOnClickListener(DebouncedClickListener { onForgotClick() })
        }
        loginButton = view.findViewById<TextView?>(R.id.btn_login)
        codeEditText = view.findViewById<EditText?>(R.id.et_code)
        clearCodeView = view.findViewById<ImageView?>(R.id.iv_code_clear)
        loginButton = view.findViewById<TextView?>(R.id.btn_login)
        val btnSendCode = view.findViewById<Button?>(R.id.btn_code_send)
        if (btnSendCode != null) {
            // Send-code clicks go through the CountdownButton wrapper with debouncing, while the
            // raw button is still kept in sendCodeButton.
            sendCodeTimer = CountdownButton(btnSendCode, DebouncedClickListener { onSendCodeClick() })
        }
        this.sendCodeButton = btnSendCode

        clearCodeView?.setOnClickListener { codeEditText?.setText("") }

        codeEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is shown only while the code field is non-empty, e.g. typing "1"
                // shows it, and tapping it sets "" which hides it again through this same watcher.
                if (("" != s.toString())) {
                    if (clearCodeView != null) {
                        clearCodeView!!.setVisibility(View.VISIBLE)
                    }
                } else {
                    if (clearCodeView != null) {
                        clearCodeView!!.setVisibility(View.GONE)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })


        // With email login turned off, the login button is hidden and frame_login takes the
        // drawable named bg_automatic_hw, looked up by name; getIdentifier returns 0 when no such
        // drawable exists, so the background is then left as it is.
        if (!InitData.showEmailLogin) {
            loginButton?.setVisibility(View.GONE)
            val resId = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().getPackageName())
            if(resId!=0){
                val frameLayoutLogin = view.findViewById<FrameLayout?>(R.id.frame_login)
                frameLayoutLogin?.setBackgroundResource(resId)
            }
        }
            // 历史邮箱
        for (item in LastLoginManager.getCachedInfo().historyAccount) {
            // For example, if the history holds a plain user name followed by one entry that
            // passes isEmail, only that second entry is kept and it becomes the prefill.
            if (AccountValidator.isEmail(item)) {
                historyEmails.add(item)
            }
        }

        // With no email-shaped history the field keeps its layout default.
        if ((historyEmails.size > 0)) {
            view.findViewById<EditText?>(R.id.et_email)?.setText(historyEmails.get(0))


        }
    }

    private fun setupLoginButton() {
        loginButton?.setOnClickListener(DebouncedClickListener { onLoginClick() })
    }

    private fun onLoginClick() {
        val hostFragment = parentFragment as? GsLoginFragment
        // Login goes ahead when there is no GsLoginFragment parent or the host is not
        // blocked. An empty email returns without a toast, while an empty code shows one.
        if (hostFragment == null || !hostFragment.isAgreementUnchecked()) {
            Log.d("GSChildEmailCodeLogin", "setOnClickListener")
            val email = emailInput?.getEmail() ?: ""
            if (email.isEmpty()) {
                Log.d("GSChildEmailCodeLogin", "email.isEmpty")
                return
            }
            val code = codeEditText?.text.toString()
            if (code.isEmpty()) {
                ToastHelper.showToast(getActivity(), R.string.gs_common_error_code_empty)
                Log.d("GSChildEmailCodeLogin", "code.isEmpty")
                return
            }
            Log.d("GSChildEmailCodeLogin", "emailCodeLogin")
            (parentFragment as? LoadingFragment)?.listener?.onEmailCodeLogin(email, code)
        }
    }

    private fun onSendCodeClick() {
        val email = emailInput?.getEmail() ?: ""
        // A blank email does nothing and shows no message. The countdown is not started here; it
        // starts only when a "send_code.success" event reaches onMessageEvent.
        if (email.isNotEmpty()) {
            (parentFragment as? LoadingFragment)?.listener?.sendVerifyCode(email, 6)
        }
    }

    /**
     * Both links do nothing when the parent is not a LoadingFragment or has no listener.
     */
    private fun onRegisterClick() {
        (parentFragment as? LoadingFragment)?.listener?.openRegister()
    }

    private fun onForgotClick() {
        (parentFragment as? LoadingFragment)?.listener?.showResetPassword()
    }
}
