/*
 * The first step of changing the bound email. The user requests a code for the currently bound
 * address, types it, and the presenter checks it. setupViews wires the form's send and submit
 * buttons to the companion helpers, which show loading and call MailCodePresenter. The presenter
 * answers through the MailCodeView methods, which hide loading and then start or reset the
 * countdown, show a toast, or move the host activity to step 2. codeInput is kept so that these
 * answers can drive the countdown and read the typed code.
 */
package com.account.login

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.user.activity.EmailBindChangeActivity

class EmailBindChangeVerifyFragment : BaseMvpFragment<MailCodePresenter.MailCodeView, MailCodePresenter>(),
    MailCodePresenter.MailCodeView {
    private var codeInput: AuthFormView? = null

    override fun initViews() {
    }

    override fun createPresenter(): MailCodePresenter {
        return MailCodePresenter(this)
    }

    override val layoutResId: Int
        get() = R.layout.qg_fragment_email_bind_change_one

    override fun setupViews(view: View) {
        // Read once when the views are set up; both click listeners keep this value, so a change
        // to the binding after setup is not seen.
        val accountName = LoginDataManager.getUserBindInfo().emailAccountName
        val formView = AuthFormView(activity, view)
        // The send-code listener requests a code (type 3) for the currently bound email address.
        formView.setOnSendCodeClickListener(DebouncedClickListener { v: View ->
            sendEmailCode(
                this, accountName, v
            )
        })
        // The submit listener checks the typed text against the bound address through the
        // presenter.
        formView.setOnSubmitClickListener(DebouncedClickListener { v: View ->
            submitCode(
                accountName, this, formView, v
            )
        })
        codeInput = formView

        val backButton = view.findViewById<ImageButton?>(R.id.ib_exit)
        // Layouts without the exit button or the old-address text are accepted; that part of the
        // setup is simply skipped.
        if (backButton != null) {
            backButton.setOnClickListener { v: View -> closeActivity(this, v) }
        }

        val oldEmailText = view.findViewById<TextView?>(R.id.tv_old_phone)
        if (oldEmailText != null) {
            oldEmailText.setText(accountName)
        }
    }

    override fun isActive(): Boolean {
        val activity = getActivity()
        if (activity != null) {
            activity.finish()
        }
        return true
    }

    override fun onVerifySucceeded() {
        // Hides the loading shown by submitCode before the host moves on.
        hideLoading()
        // This cast throws if the fragment is hosted by any activity other than
        // EmailBindChangeActivity.
        val activity = getActivity() as EmailBindChangeActivity
        val email = LoginDataManager.getUserBindInfo().emailAccountName
        // Step 2 receives the bound address and the code the user entered.
        activity.showStep(2, email, codeInput?.getCode())
    }

    override fun onVerifyFailed(error: String?) {
        hideLoading()
        // The form is not touched, so the typed code stays; the presenter's message is shown as a
        // toast.
        ToastHelper.showToastAsync(getActivity(), error)
    }

    override fun onCodeSent(email: String, codeType: Int) {
        hideLoading()
        // A 60-second countdown starts only after a successful send. It is stopped on failure so
        // the user can request again.
        codeInput?.startCountdown(60)
    }

    override fun onCodeFailed(email: String, codeType: Int, error: String) {
        hideLoading()
        codeInput?.resetCountdown()
        ToastHelper.showToastAsync(getActivity(), error)
    }

    companion object {
        private fun submitCode(
            accountName: String?,
            fragment: EmailBindChangeVerifyFragment,
            input: AuthFormView,
            view: View
        ) {
            // The code is read at click time, so whatever is typed when submit is pressed is what
            // gets checked.
            val code = input.getCode()
            // Empty input does nothing, and no loading indicator is shown.
            if (!TextUtils.isEmpty(code)) {
                fragment.showLoading("")
                val presenter = fragment.presenter
                // This throws when no email is bound, because accountName is forced non-null.
                presenter.verifyMailCode(accountName!!, code)
            }
        }

        private fun closeActivity(fragment: EmailBindChangeVerifyFragment, view: View) {
            val activity = fragment.activity
            // A detached fragment has no activity, so the click does nothing.
            if (activity == null) {
                return
            }
            activity.finish()
        }

        private fun sendEmailCode(fragment: EmailBindChangeVerifyFragment, email: String?, view: View) {
            // Loading is shown before the request; onCodeSent or onCodeFailed hides it.
            fragment.showLoading("")
            val presenter = fragment.presenter
            // Only the bound address is sent here, never typed input.
            presenter.sendEmailCode(email!!, 3)
        }
    }
}
