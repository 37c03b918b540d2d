/*
 * Registration screen. It shows or hides the code row, agreement box, referral row and logo
 * according to LoginDataManager and SdkConfig settings, then forwards send-code and register
 * clicks to the host's RegisterListener. Code results arrive as StatusInfo events on the main
 * thread and start or reset the form's countdown. onStart starts one countdown while
 * shouldStartTimer is true, so setShouldStartTimer(false) must come before onStart to skip it.
 */
package com.account.login

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.http.bean.TrackEvent
import java.lang.ref.WeakReference

class RegisterFragment : SupportFragment() {
    private lateinit var parentView: View
    private var agreeCheckBox: CheckBox? = null
    private var referralContainer: LinearLayout? = null
    private var referralCode: EditText? = null
    private var inputForm: AuthFormView? = null
    /**
     * Last agreement value stored through PreRegUtils, compared in onAgreeChanged so an unchanged
     * value is not written again.
     */
    private var agreed = false
    /**
     * Defaults to true and is cleared after use, so only the first onStart starts a countdown.
     */
    private var shouldStartTimer = true

    /**
     * Held weakly so this fragment does not keep the host alive. It is set only when the attached
     * context implements RegisterListener; otherwise sendCode and submitRegistration reach no one.
     */
    private var listenerRef: WeakReference<RegisterListener>? = null
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RegisterListener) {
            listenerRef = WeakReference(context)
        }
    }
    fun setShouldStartTimer(shouldStartTimer: Boolean) {
        this.shouldStartTimer = shouldStartTimer
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.hw_fragment_register, container, false)
        AccountApi.init()
        initViews()
        bindListeners()
        return parentView
    }

    private fun initViews() {
        agreeCheckBox = parentView.findViewById(R.id.cb_agree)
        referralCode = parentView.findViewById(R.id.et_referral_code)
        referralContainer = parentView.findViewById(R.id.ll_referral_code)
        val userAgreementView = parentView.findViewById<TextView>(R.id.tv_user_agreement)
        val llCodeView = parentView.findViewById<LinearLayout>(R.id.ll_code)
        // The code row shows only with mail verification on; submitRegistration uses the same flag
        // to require a code.
        val regMailVerify = LoginDataManager.initData.productConfig.regMailVerify
        if (regMailVerify) {
            llCodeView?.visibility = View.VISIBLE
        } else {
            llCodeView?.visibility = View.GONE
        }
        // initViews runs before bindListeners, so setting isChecked here does not trigger
        // onAgreeChanged and write back.
        agreed = PreRegUtils.isAgreed(requireContext())
        agreeCheckBox?.isChecked = agreed

        // If any of these four flags is set, the agreement UI is hidden and the box is checked, so
        // submitRegistration passes its check; agreed and the stored value stay as loaded.
        if (SDKImpl.getInstance().config.showServicesAndPrivacyPolicy()
            || SdkConfig.instance.hideServices
            || SDKImpl.getInstance().config.showLoginServicesAndPrivacyPolicy()
            || SdkConfig.instance.hideLoginServices
        ) {
            agreeCheckBox?.visibility = View.GONE
            userAgreementView?.visibility = View.GONE
            agreeCheckBox?.isChecked = true
        } else {
            AndroidUtils.setAgreementText(requireActivity(), userAgreementView)
        }

        inputForm = AuthFormView(requireActivity(), parentView).apply {
            onSendCodeClick = View.OnClickListener { sendCode(it) }
            onSubmitClick = View.OnClickListener { submitRegistration(it) }
        }

        val regInvite = LoginDataManager.initData?.productConfig?.regInvite
        // The referral row shows only when regInvite exists and is open; submitRegistration uses
        // the same test to read the invite code.
        if (regInvite != null && regInvite.isOpen) {
            referralContainer?.visibility = View.VISIBLE
        } else {
            referralContainer?.visibility = View.GONE
        }

        val ivLogo = parentView.findViewById<View>(R.id.iv_login_logo)
        val tvTitle = parentView.findViewById<View>(R.id.tv_title)

        ivLogo?.visibility =
            if (SdkConfig.instance.showLogo) View.VISIBLE else View.GONE
        tvTitle?.visibility =
            if (SdkConfig.instance.showLogo) View.GONE else View.VISIBLE
    }

    private fun bindListeners() {
        parentView.findViewById<View>(R.id.ib_exit)?.setOnClickListener { goBack(it) }
        agreeCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onAgreeChanged(buttonView, isChecked)
        }
    }

    private fun sendCode(view: View) {
        val email = inputForm?.getEmail()
        // Here a whitespace-only email is rejected; status 1 goes to the host listener.
        if (!email.isNullOrBlank()) {
            listenerRef?.get()?.onSendCode(email, 1)
        }
    }

    private fun submitRegistration(view: View) {
        // The checkbox state, not the agreed field, gates submission.
        if (agreeCheckBox?.isChecked == true) {
            val email = inputForm?.getEmail()
            if (email.isNullOrEmpty()) return
            val password = inputForm?.getPassword()
            if (password.isNullOrEmpty()) return
            // Stays null when mail verification is off, so the listener receives null, not an
            // empty string.
            var emailCode: String? = null
            val regMailVerify = LoginDataManager.initData.productConfig.regMailVerify
            if (regMailVerify) {
                emailCode = inputForm?.getCode()
                if (emailCode.isNullOrEmpty()) return
            }
            // Stays empty when invites are off.
            var inviteCode = ""
            val regInvite = LoginDataManager.initData?.productConfig?.regInvite
            if (regInvite != null && regInvite.isOpen) {
                inviteCode = referralCode?.text.toString()
            }
            // Nothing is sent when no listener was attached or it has been collected.
            listenerRef?.get()?.onRegister(email, password, emailCode, inviteCode)
        } else {
            ToastHelper.showToastAsync(
                activity,
                SDKImpl.getInstance().context.getString(R.string.sdk_agreement_content3)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        EventTracker.trackEvent(TrackEvent("sdk_show_register_view", null))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendEmailCodeResult(event: StatusInfo) {
        // Event names other than the two below are only logged.
        Log.d("GSRegisterFragment", "onSendEmailCodeResult: ${event.name}")
        when (event.name) {
            "send_code.success" -> {
                // Starts a 60-second countdown when the event name is "send_code.success".
                inputForm?.startCountdown(60)
            }

            "send_code.failed" -> {
                inputForm?.resetCountdown()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart follows onCreateView, so the form exists here; the flag makes this a one-time
        // start.
        if (shouldStartTimer) {
            inputForm?.startCountdown()
            shouldStartTimer = false
        }
    }

    private fun goBack(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onAgreeChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Saves only on a real change, so unchecking after a stored true writes false once.
        if (agreed != isChecked) {
            agreed = isChecked
            PreRegUtils.setAgreed(requireContext(), isChecked)
        }
    }

    companion object {
        /**
         * Builds the fragment with no arguments; shouldStartTimer stays true until
         * setShouldStartTimer changes it.
         */
        fun create() = RegisterFragment()
    }
}
