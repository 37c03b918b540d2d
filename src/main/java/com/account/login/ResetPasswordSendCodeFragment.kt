/*
 * Shows the password-reset screen where the user enters an email to receive a code, reporting
 * actions to the host through ResetPasswordListener. onAttach captures the host, onCreateView
 * inflates the layout, and bindViews wires the email input, exit and submit buttons.
 * EmailInputView's validity reports turn the submit button on or off. Each onStart clears the
 * email field, and back presses and the exit button both route to the host's goBack.
 */
package com.account.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torrora.android.sdk.R
import java.lang.ref.WeakReference

class ResetPasswordSendCodeFragment : BaseFragment() {
    /**
     * Passes EmailInputView validity changes to the submit button's enabled state; a null button
     * makes it do nothing.
     */
    class SubmitButtonStateListener(
        private val resetPasswordButton: TextView?
    ) : EmailInputView.InputValidityListener {
        override fun onValidityChanged(enabled: Boolean) {
            resetPasswordButton?.isEnabled = enabled
        }
    }

    /**
     * Held weakly so the fragment does not keep its host alive. It stays null if the host does not
     * implement ResetPasswordListener, and then submit, exit and back do nothing beyond consuming
     * the event.
     */
    private var callbackRef: WeakReference<ResetPasswordListener>? = null
    private var inputWatcher: EmailInputView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResetPasswordListener) {
            callbackRef = WeakReference(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.hw_fragment_resetpassword_sendcode,
            container,
            false
        )
        bindViews(view)
        return view
    }

    private fun bindViews(view: View) {
        val submitButton = view.findViewById<TextView>(R.id.tv_submit)
        inputWatcher = EmailInputView(view, requireActivity()).apply {
            setListener(SubmitButtonStateListener(submitButton))
        }

        view.findViewById<View>(R.id.ib_exit)?.setOnClickListener {
            goBack(it)
        }

        submitButton?.setOnClickListener {
            submitCode(it)
        }

        // Logo and title visibility are set as opposites from the same showLogo flag, so exactly
        // one of them shows when both views exist.
        view.findViewById<View>(R.id.iv_login_logo)?.visibility =
            if (SdkConfig.getInstance().showLogo) {
                View.VISIBLE
            } else {
                View.GONE
            }

        view.findViewById<View>(R.id.tv_title)?.visibility =
            if (SdkConfig.getInstance().showLogo) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, so any previously typed
        // email is discarded.
        inputWatcher?.clearText()
    }

    private fun submitCode(view: View) {
        // Relies on bindViews having created inputWatcher. An empty email stops here without
        // calling the host; otherwise the email and the value 4 go to onSendCode unchanged.
        val email = inputWatcher!!.getEmail()
        if ("" == email) return
        callbackRef?.get()?.onSendCode(email, 4)
    }

    private fun goBack(view: View) {
        callbackRef?.get()?.goBack()
    }

    override fun onBackPressed(): Boolean {
        callbackRef?.get()?.goBack()
        // Returning true consumes back, so the host handles it through goBack instead of the
        // default back behaviour.
        return true
    }
}
