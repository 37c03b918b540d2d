/*
 * Builds the email login screen. It inflates the layout, wraps it in LoginFormView for the email
 * and password fields, then sets visibility from InitData.showEmailLogin and SdkConfig.showLogo.
 * Forgot-password, register and login all go through ensureAgreed first, which blocks the action
 * and shows a toast while the agreement box is unchecked. Only after that check are they passed to
 * the inherited listener. The box state is saved in AgreementPrefs, and setupAgreement must run
 * after the views are found because it reads cb_agreement.
 */
package com.account.login

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.http.bean.InitData

class EmailLoginFragment : LoadingFragment() {

    private val TAG = "GSLoginFragment"

    private var iv_logo_image: ImageView? = null
    private var tv_logo_title: TextView? = null
    private var email_password_layout: LinearLayout? = null

    private var frame_forgot_register_layout: LinearLayout? = null
    private var btn_forget: TextView? = null
    private var cb_agreement: CheckBox? = null

    private var ll_agreement: LinearLayout? = null

    private var tv_agreement_content: TextView? = null
    private var btn_login: TextView? = null
    private var btn_register: TextView? = null
    private var mLoginFormView: LoginFormView? = null


    /**
     * Receives StatusInfo events through EventBus on the main thread and compares the event name
     * with the login-failed action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StatusInfo) {
        if ("action.login_failed" == event.name) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView")
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view: View = inflater.inflate(R.layout.hw_fragment_email_login, container, false)
        val activity = requireActivity()
        mLoginFormView = LoginFormView(activity, view)
        iv_logo_image = view.findViewById(R.id.iv_login_logo)
        tv_logo_title = view.findViewById(R.id.tv_title)
        btn_forget = view.findViewById(R.id.tv_forgot)
        btn_register = view.findViewById(R.id.tv_register)
        btn_login = view.findViewById(R.id.btn_login)

        email_password_layout = view.findViewById(R.id.email_password_layout)
        frame_forgot_register_layout = view.findViewById(R.id.ll_forgot_regist)
        tv_agreement_content = view.findViewById(R.id.tv_clause_content)
        cb_agreement = view.findViewById(R.id.cb_agree)
        ll_agreement = view.findViewById(R.id.ll_agreement)

        var exit_back = view.findViewById<View>(R.id.ib_exit)
        if (exit_back != null) {
            exit_back.setOnClickListener { onBackPressed() }
        }

        // getIdentifier looks the drawable up by name in the host app's package and returns 0 if
        // none exists, so the background changes only when that resource is shipped.
        var drawableId = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().packageName)
        if (drawableId != 0) {
            var drawable_frame: FrameLayout? = view.findViewById(R.id.frame_login)
            drawable_frame?.setBackgroundResource(drawableId)
        }



        // With email login off, the form, the forgot/register row and the login button are hidden,
        // and bg_automatic_hw, if present, replaces the background set just above.
        if (!InitData.showEmailLogin) {
            email_password_layout?.visibility = View.GONE
            frame_forgot_register_layout?.visibility = View.GONE
            btn_login?.visibility = View.GONE

            drawableId = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().packageName)
            if (drawableId != 0) {
                val drawable_frame: FrameLayout? = view.findViewById(R.id.frame_login)
                drawable_frame?.setBackgroundResource(drawableId)
            }
        }

        // The logo image and the title are mutually exclusive: showLogo true shows the image and
        // hides the title, and false does the reverse.
        if (SdkConfig.getInstance().showLogo) {
            iv_logo_image?.visibility = View.VISIBLE
        } else {
            iv_logo_image?.visibility = View.GONE
        }

        if (SdkConfig.getInstance().showLogo) {
            tv_logo_title?.visibility = View.GONE
        } else {
            tv_logo_title?.visibility = View.VISIBLE
        }

        setupClickListeners()
        setupAgreement()

        return view
    }

    private fun setupClickListeners() {
        btn_forget?.setOnClickListener {
            if (!ensureAgreed()) {
                listener?.showResetPassword()
            }
        }
        btn_register?.setOnClickListener {
            if (!ensureAgreed()) {
                listener?.onRegister()
            }
        }

        // Empty email or password does nothing, with no message. The !! assertions cannot fail,
        // because TextUtils.isEmpty is true for null.
        btn_login?.setOnClickListener(DebouncedClickListener({
            if (!ensureAgreed()) {
                val email = mLoginFormView?.getEmail()
                val password = mLoginFormView?.getPassword()
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                    listener?.onEmailLogin(email!!, password!!)
                }
            }
        }))
    }

    private fun setupAgreement() {
        AccountApi.init()

        // When the policy is shown, the box is restored from saved prefs. Otherwise the row is
        // hidden and the box is forced checked, so ensureAgreed never blocks.
        if (SDKImpl.getInstance().config.showLoginServicesAndPrivacyPolicy()) {
            ll_agreement?.visibility = View.VISIBLE
            AndroidUtils.setAgreementText(requireActivity(), tv_agreement_content)
            cb_agreement?.isChecked = AgreementPrefs.isAgreed(requireContext())
        } else {
            ll_agreement?.visibility = View.GONE
            cb_agreement?.isChecked = true
        }

        // This listener is attached only after the initial isChecked assignment, so the restored
        // or forced value is not written back; only user toggles reach AgreementPrefs.
        cb_agreement?.setOnCheckedChangeListener { buttonView, isChecked ->
            AgreementPrefs.setAgreed(requireContext(), isChecked)
        }
    }

    /** @return true if the agreement is not accepted and a hint was shown. */
    private fun ensureAgreed(): Boolean {
        // The result is inverted: true means the action is blocked. A missing checkbox (null)
        // compares unequal to false, so it counts as agreed.
        if (cb_agreement?.isChecked == false) {
            ToastHelper.showToastAsync(activity, SDKImpl.getInstance().context.getString(R.string.sdk_agreement_content3))
            return true
        }
        return false
    }

    // 按下时半透明，松开或取消时恢复
    private fun onPressedAlphaTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> view.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1.0f
        }
        return false
    }


    override fun onStop() {
        Log.d(TAG, "onStop")
        // The popup is dismissed before super.onStop so it does not stay on screen after the
        // fragment stops.
        mLoginFormView?.dismissPopup()
        super.onStop()
    }

    /**
     * Returns true to mark the back press as handled. If the fragment is detached, fragmentManager
     * is null and nothing is popped.
     */
    override fun onBackPressed(): Boolean {
        // 关闭当前界面，返回上一层
        fragmentManager?.popBackStack()
        return true
    }
}
