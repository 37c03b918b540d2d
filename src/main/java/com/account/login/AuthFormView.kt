/*
 * Holds nullable references to the form's views, found once in the constructor, so every method
 * works with whichever ids the layout has. Send-button taps pass through CountdownButton to
 * onSendCodeClick. The submit listener is set on the button each time onSubmitClick changes. The
 * email and code getters trim their text; the password is returned as typed.
 */
package com.account.login

import android.app.Activity
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.torrora.android.sdk.R

/**
 * The email + code + password form inside a host layout (register, bind email, change email). It
 * binds the ids et_email, et_code, et_password, iv_password_eye, btn_send_code and btn_submit of
 * the given root; a layout may leave any of them out, and the matching getter then returns "".
 * The host sets the two click listeners and starts the countdown once a code has been sent.
 */
class AuthFormView(private val activity: Activity?, root: View) {

    private val emailEdit: EditText? = root.findViewById(R.id.et_email)
    private val codeEdit: EditText? = root.findViewById(R.id.et_code)
    private val passwordEdit: EditText? = root.findViewById(R.id.et_password)
    private val passwordEye: ImageView? = root.findViewById(R.id.iv_password_eye)
    private val sendCodeButton: TextView? = root.findViewById(R.id.btn_send_code)
    private val submitButton: View? = root.findViewById(R.id.btn_submit)

    /** The send button's countdown; it forwards taps to [onSendCodeClick]. */
    private val countdown: CountdownButton? = sendCodeButton?.let { button ->
        CountdownButton(button, View.OnClickListener { onSendCodeClick?.onClick(it) })
    }

    /** Tap on the send-code button. */
    var onSendCodeClick: View.OnClickListener? = null

    /** Tap on the submit button. */
    var onSubmitClick: View.OnClickListener? = null
        set(value) {
            // Assigning null also clears the button's listener.
            field = value
            submitButton?.setOnClickListener(value)
        }

    init {
        passwordEye?.setOnClickListener { togglePasswordVisibility() }
    }

    fun setOnSendCodeClickListener(listener: View.OnClickListener?) {
        onSendCodeClick = listener
    }

    fun setOnSubmitClickListener(listener: View.OnClickListener?) {
        onSubmitClick = listener
    }

    fun getEmail(): String = emailEdit?.text?.toString()?.trim() ?: ""

    fun getCode(): String = codeEdit?.text?.toString()?.trim() ?: ""

    /**
     * Not trimmed, so leading or trailing spaces stay part of the password.
     */
    fun getPassword(): String = passwordEdit?.text?.toString() ?: ""

    /** Disables the send button for [seconds]; then it reads "resend". */
    fun startCountdown(seconds: Int = 60) {
        // Uses the activity or the button's context; with neither, nothing happens.
        val context = activity ?: sendCodeButton?.context ?: return
        countdown?.startCountdown(context.getString(R.string.gs_common_btn_resend_code), seconds)
    }

    /** Stops the countdown so that a new code can be asked for at once. */
    fun resetCountdown() {
        val context = activity ?: sendCodeButton?.context
        countdown?.resetButton(context?.getString(R.string.gs_common_btn_send_code))
    }

    private fun togglePasswordVisibility() {
        val edit = passwordEdit ?: return
        // Compares identity with the shared instance. Anything else, including the layout's
        // default password mask, counts as hidden, so the first tap shows the text.
        if (edit.transformationMethod !== HideReturnsTransformationMethod.getInstance()) {
            edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
            passwordEye?.setImageResource(R.drawable.hw_eye_open)
        } else {
            edit.transformationMethod = PasswordTransformationMethod.getInstance()
            passwordEye?.setImageResource(R.drawable.hw_eye_close)
        }
        // Changing the transformation method resets the cursor, so it is put back at the end of
        // the text.
        edit.setSelection(edit.text?.length ?: 0)
    }
}
