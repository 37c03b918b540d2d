/*
 * Wraps an email field found inside a parent view, together with its container and clear icon. The
 * constructor wires up the field's input filters, the clear click and a text watcher. After that,
 * each edit toggles the clear icon and reports a length-based validity flag to the listener.
 * getEmail runs the full email check, which also shows a toast and recolours the container, and it
 * returns an empty string when the check fails.
 */
package com.account.login

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.torrora.android.sdk.R
import java.lang.ref.WeakReference

class EmailInputView(
    parentView: View,
    activity: Activity,
) {
    /**
     * The activity is held weakly; if it is gone, validateEmail passes a null context and null
     * text to the toast helper.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var emailInput: EditText? = null
    private var llEmail: LinearLayout? = null
    private var ivClear: ImageView? = null
    private var listener: InputValidityListener? = null

    init {
        activityRef = WeakReference(activity)

        emailInput = parentView.findViewById(R.id.et_email)
        llEmail = parentView.findViewById(R.id.ll_email)
        ivClear = parentView.findViewById(R.id.iv_email_clear)
        // Emoji characters are filtered out and input is capped at 100 characters.
        val filters = arrayOfNulls<InputFilter>(2)
        filters[0] = EmojiInputFilters.defaultEmojiFilter()
        filters[1] = InputFilter.LengthFilter(100)
        emailInput?.filters = filters

        ivClear?.setOnClickListener { v -> onClearClick(v) }

        emailInput?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val isEmpty = "" == s?.toString()
                    if (!isEmpty) {
                        ivClear?.visibility = View.VISIBLE
                    } else {
                        ivClear?.visibility = View.GONE
                    }
                    listener?.onValidityChanged((s?.length ?: 0) >= 6)
                }
            },
        )
    }

    private fun validateEmail(): Boolean {
        val email = emailInput?.text.toString()
        val valid = AccountValidator.isValidEmail(email)
        if (!valid) {
            val toastCtx = activityRef?.get()
            val toastText =
                if (TextUtils.isEmpty(email)) {
                    toastCtx?.getString(R.string.gs_common_error_email_empty)
                } else {
                    toastCtx?.getString(R.string.gs_common_error_email_invalid)
                }
            ToastHelper.showToastAsync(toastCtx, toastText)
            llEmail?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            llEmail?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }
        return valid
    }

    fun getListener(): InputValidityListener? = listener

    fun setListener(listener: InputValidityListener?) {
        this.listener = listener
    }

    /**
     * This call has side effects: it may show a toast and it always resets the container
     * background.
     */
    fun getEmail(): String = if (validateEmail()) emailInput?.text.toString() else ""

    fun clearText() {
        emailInput?.setText("")
    }

    private fun onClearClick(v: View) {
        emailInput?.setText("")
    }

    interface InputValidityListener {
        fun onValidityChanged(isValid: Boolean)
    }
}
