package com.account.login

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torrora.android.sdk.R
import com.torrora.android.sdk.login.HWLoginActivity

/**
 * `EmailPasswordLoginFragment` shows the Email + password login form inside a `LoadingFragment`.
 *
 * - `btn_login`: reads Email and password from the form and, when both are filled in,
 *   passes them to the parent's listener to log in.
 * - `tv_forgot`: asks the parent's listener to open the forgotten password flow.
 * - `tv_register`: asks the parent's listener to open the registration flow.
 * - `onStop` dismisses the form's popup.
 */
class EmailPasswordLoginFragment : Fragment() {
    /**
     * These stay null until onCreateView has run.
     */
    private var loginForm: LoginFormView? = null
    private var emailInput: EditText? = null
    private var passwordInput: EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.gs_child_fragment_email_passwd_login, container, false)
        bindViews(view)
        init()
        return view
    }

    private fun init() {
    }

    private fun bindViews(view: View) {
        // Login reads Email and password through loginForm, not through the two EditText fields.
        loginForm = LoginFormView(requireActivity(), view)
        emailInput = view?.findViewById(R.id.et_email)
        passwordInput = view?.findViewById(R.id.et_password)
        view?.findViewById<TextView>(R.id.tv_register)?.setOnClickListener(DebouncedClickListener { openRegister() })
        view?.findViewById<TextView>(R.id.tv_forgot)?.setOnClickListener(DebouncedClickListener { openForgotPassword() })
        view?.findViewById<TextView>(R.id.btn_login)?.setOnClickListener(DebouncedClickListener { performLogin() })
    }

    private fun performLogin() {
        val email = loginForm?.getEmail()
        val password = loginForm?.getPassword()
        // If either field is empty, the tap does nothing and shows no message.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) return
        // Marks the login as type "13", the Email type. This is set before the parent check, so it
        // stays set even when no listener receives the event.
        HWLoginActivity.loginOpenType = "13"
        (parentFragment as? LoadingFragment)?.listener?.onEmailLogin(email?: "", password?: "")
    }

    /**
     * If the parent is not a LoadingFragment or has no listener, nothing happens.
     */
    private fun openForgotPassword() {
        (parentFragment as? LoadingFragment)?.listener?.showResetPassword()
    }

    private fun openRegister() {
        (parentFragment as? LoadingFragment)?.listener?.onRegister()
    }

    override fun onStop() {
        super.onStop()
        // The popup is dismissed here so it is not left showing after the fragment stops.
        loginForm?.dismissPopup()
    }

    companion object {
        /** The three click actions, for EmailLoginClickListener. */
        @JvmStatic
        fun onRegisterClick(fragment: EmailPasswordLoginFragment, view: View?) = fragment.openRegister()

        @JvmStatic
        fun onForgotClick(fragment: EmailPasswordLoginFragment, view: View?) = fragment.openForgotPassword()

        @JvmStatic
        fun onLoginClick(fragment: EmailPasswordLoginFragment, view: View?) = fragment.performLogin()
    }
}
