/*
 * Screen for replacing a bound email address, taking the old email and its code from fragment
 * arguments. Clicks on the form go to handleSendCode and handleSubmit, which check the input, show
 * loading and call the presenter. The presenter answers through onCodeSent, onCodeFailed,
 * onRebindSuccess or onRebindFailed, and each of these hides the loading again.
 */
package com.account.login

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity

class EmailBindChangeFragment :
    BaseMvpFragment<EmailRebindPresenter.EmailRebindView, EmailRebindPresenter>(),
    EmailRebindPresenter.EmailRebindView {

    private var inputForm: AuthFormView? = null

    override val layoutResId: Int get() = R.layout.qg_fragment_email_bind_change_two

    override fun createPresenter(): EmailRebindPresenter {
        return EmailRebindPresenter(this)
    }

    override fun setupViews(view: View) {
        // Both arguments must be non-empty for submit to reach the presenter; otherwise
        // handleSubmit shows "params error".
        val oldEmail = arguments?.getString("email")
        val oldCode = arguments?.getString("code")
        inputForm = AuthFormView(activity, view).apply {
            // Inside apply, this is the new AuthFormView, handed to the handlers so they read its
            // fields.
            onSendCodeClick = DebouncedClickListener { handleSendCode(this, it) }
            onSubmitClick = DebouncedClickListener { handleSubmit(this, oldEmail, oldCode, it) }
        }

        val ibExit = view.findViewById<ImageButton>(R.id.ib_exit)
        ibExit?.setOnClickListener { handleBack(it) }

    }

    private fun handleSendCode(form: AuthFormView, view: View) {
        val email = form.getEmail()
        // An empty email returns silently, with no loading and no message.
        if (TextUtils.isEmpty(email)) return

        showLoading("")
        // Status 2 goes to the presenter and is echoed back in onCodeSent or onCodeFailed.
        presenter.sendEmailCode(email, 2)
    }

    private fun handleSubmit(
        form: AuthFormView,
        oldEmail: String?,
        oldCode: String?,
        view: View,
    ) {
        val newEmail = form.getEmail()
        if (TextUtils.isEmpty(newEmail)) return

        val code = form.getCode()
        if (TextUtils.isEmpty(code)) return

        showLoading("")
        // The !! operators below are reached only after both checks prove the values non-empty and
        // so non-null.
        if (!TextUtils.isEmpty(oldEmail) && !TextUtils.isEmpty(oldCode)) {
            presenter.rebindEmail(oldEmail!!, oldCode!!, newEmail, code)
        } else {
            // No request is made on this path, so the loading shown above is hidden here.
            hideLoading()
            ToastHelper.showToastAsync(requireActivity(), "params error")
        }
    }

    private fun handleBack(view: View) {
        requireActivity().finish()
    }

    override fun initViews() {

    }

    override fun onRebindSuccess() {
        hideLoading()
        // Runs only while the fragment still has an activity; it is cast to BaseActivity.
        activity?.let {
            (it as BaseActivity).finishWithOK()
        }
    }

    override fun onRebindFailed(error: String) {
        hideLoading()
        ToastHelper.showToastAsync(activity, error)
    }

    /**
     * email is the one that was passed to sendEmailCode.
     */
    override fun onCodeSent(email: String, status: Int) {
        hideLoading()
        // The echoed email and status are not used; the form counts down 60 seconds.
        inputForm?.startCountdown(60)
    }

    override fun onCodeFailed(email: String, status: Int, error: String) {
        hideLoading()
        // The error text from the presenter is shown as given.
        inputForm?.resetCountdown()
        ToastHelper.showToastAsync(activity, error)
    }
}
