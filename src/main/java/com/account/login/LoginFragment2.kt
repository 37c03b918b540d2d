/*
 * Shows the main login screen: one entry per sign-in provider plus email and guest, each shown or
 * hidden by an InitData flag. onCreate registers the activity-result launchers and onCreateView
 * binds the views, attaches click handlers and sets up the agreement checkbox, in that order. Each
 * provider click first passes the agreement gate, then starts that provider through its helper or
 * router, or asks the inherited listener to switch to email or guest login. The Facebook, Twitter
 * and Line helpers are created lazily and share a single LoginListenerImpl. That listener records
 * Google and Facebook analytics and forwards every outcome to the inherited listener.
 */
package com.account.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.http.bean.InitData

class LoginFragment2 : LoadingFragment() {
    private var guestLayout: LinearLayout? = null
    private var twitterLayout: LinearLayout? = null
    private var clauseTextView: TextView? = null
    private var agreementLayout: LinearLayout? = null
    private var agreeCheckBox: CheckBox? = null
    private var emailLayout: LinearLayout? = null
    private var lineLayout: LinearLayout? = null
    private var facebookLayout: LinearLayout? = null
    private var googleLayout: LinearLayout? = null
    private var appleLayout: LinearLayout? = null
    private var logoView: ImageView? = null
    private var titleView: TextView? = null

    /**
     * Each helper is built on first use, so providers that are never clicked are never set up. The
     * Twitter and Line helpers call requireActivity in init, so their first access must happen
     * while the fragment is attached.
     */
    private val facebookLoginLazy = lazy {
        val helper = FacebookLoginHelper()
        helper.setLoginListener(loginListener)
        helper
    }
    private val twitterLoginLazy = lazy {
        val helper = TwitterLoginHelper()
        helper.init(requireActivity(), loginListener)
        helper
    }
    private val lineLoginLazy = lazy {
        val helper = LineLoginHelper()
        helper.init(requireActivity(), loginListener)
        helper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginTracker.trackShowLoginView()
        registerLaunchers()
    }

    /**
     * Assigned in registerLaunchers from onCreate; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>

    companion object

    private lateinit var lineLoginLauncher: ActivityResultLauncher<Intent>
    /**
     * Declared after the lazy delegates that mention it, which works because their lambdas run
     * only on first access, after construction has set this field.
     */
    private val loginListener = LoginListenerImpl()
    
    private fun getFacebookLogin(): FacebookLoginHelper = facebookLoginLazy.value
    private fun getTwitterLogin(): TwitterLoginHelper = twitterLoginLazy.value
    private fun getLineLogin(): LineLoginHelper = lineLoginLazy.value



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d("LoginFragmentV2", "onCreateView")
        val view = inflater.inflate(R.layout.hw_fragment_login_v2, container, false)
        bindViews(view)
        setClickListeners()
        updateAgreementVisibility()
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Twitter onActivityResult
        if (InitData.showTwitterLogin) {
            getTwitterLogin().onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun bindViews(view: View) {
        // 绑定视图
        lineLayout = view.findViewById(R.id.ll_line)
        facebookLayout = view.findViewById(R.id.ll_facebook)
        googleLayout = view.findViewById(R.id.ll_google)
        appleLayout = view.findViewById(R.id.ll_apple)
        emailLayout = view.findViewById(R.id.ll_email)
        twitterLayout = view.findViewById(R.id.ll_twitter)
        guestLayout = view.findViewById(R.id.ll_guest)
        logoView = view.findViewById(R.id.iv_login_logo)
        titleView = view.findViewById(R.id.tv_title)
        clauseTextView = view.findViewById(R.id.tv_clause_content)
        agreeCheckBox = view.findViewById(R.id.cb_agree)
        agreementLayout = view.findViewById(R.id.ll_agreement)

        // 客服按钮显示逻辑
        if (AssetsUtils.hasMetaData(context, "Login_CS")) {
            view.findViewById<View?>(R.id.iv_cs)?.setVisibility(View.VISIBLE)
            view.findViewById<View?>(R.id.iv_cs)?.setOnClickListener {
                CallbackRegistry.getCustomerServiceCallback().onCustomerServiceClicked()
            }
        } else {
            view.findViewById<View?>(R.id.iv_cs)?.setVisibility(View.GONE)
        }

        // 只用 InitData 控制按钮显示
        facebookLayout?.setVisibility(if (InitData.showFBLogin) View.VISIBLE else View.GONE)
        googleLayout?.setVisibility(if (InitData.showGoogleLogin) View.VISIBLE else View.GONE)
        appleLayout?.setVisibility(if (InitData.showAppleLogin) View.VISIBLE else View.GONE)
        lineLayout?.setVisibility(if (InitData.showLineLogin) View.VISIBLE else View.GONE)
        emailLayout?.setVisibility(if (InitData.showEmailLogin) View.VISIBLE else View.GONE)
        twitterLayout?.setVisibility(if (InitData.showTwitterLogin) View.VISIBLE else View.GONE)
        guestLayout?.setVisibility(if (InitData.showGuestLogin) View.VISIBLE else View.GONE)
        // The logo and the text title are mutually exclusive, and showLogo from SdkConfig decides
        // which of the two is visible.
        if (!SdkConfig.getInstance().showLogo) {
            logoView?.setVisibility(View.GONE)
            titleView?.setVisibility(View.VISIBLE)
        } else {
            logoView?.setVisibility(View.VISIBLE)
            logoView?.setImageResource(R.drawable.login_logo)
            titleView?.setVisibility(View.GONE)
        }
    }

    /**
     * AndroidX requires registerForActivityResult to be called before the fragment is created,
     * which is why this runs from onCreate and not from a click handler. Google results go
     * straight to SignInRouter, and Line results are passed to the Line helper with a request code
     * of 1.
     */
    private fun registerLaunchers() {
        // Google SignIn
        googleSignInLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            SignInRouter.handleIntent(requireActivity(), result.data)
        }
        // Line Login，requestCode 固定为 1
        lineLoginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            getLineLogin().onActivityResult(1, result.resultCode, result.data)
        }
    }

    private fun setClickListeners() {
        lineLayout?.setOnClickListener { onLineClick() }
        googleLayout?.setOnClickListener { onGoogleClick() }
        appleLayout?.setOnClickListener { onAppleClick() }
        facebookLayout?.setOnClickListener { onFacebookClick() }
        emailLayout?.setOnClickListener { onEmailClick() }
        twitterLayout?.setOnClickListener { onTwitterClick() }
        guestLayout?.setOnClickListener { onGuestClick() }
    }

    /**
     * Every provider handler begins with checkAgreementAccepted, which returns true when the box
     * is unchecked, so a true result means stop.
     */
    private fun onLineClick() {
        if (checkAgreementAccepted()) {
            return
        }
        Log.d("LoginFragmentV2", "lineTV")
        getLineLogin().login(getActivity(), lineLoginLauncher)
    }

    private fun onGoogleClick() {
        if (checkAgreementAccepted()) {
            return
        }
        Log.d("LoginFragmentV2", "googleTV")
        LoginTracker.trackGoogleClick()
        SignInRouter.loginWithLauncher(requireActivity(), googleSignInLauncher, loginListener)
    }

    /**
     * Apple login is skipped without any message when the fragment has no activity.
     */
    private fun onAppleClick() {
        if (!checkAgreementAccepted()) {
            Log.d("LoginFragmentV2", "appleTV")
            val activity = getActivity()
            if (activity != null) {
                AppleLoginHelper.login(activity, loginListener)
            }
        }
    }

    private fun onFacebookClick() {
        if (checkAgreementAccepted()) {
            return
        }
        Log.d("LoginFragmentV2", "facebookTV")
        LoginTracker.trackFacebookClick()
        getFacebookLogin().login(this)
    }

    private fun onEmailClick() {
        if (!checkAgreementAccepted()) {
            Log.d("LoginFragmentV2", "email")
            // Email login is not handled here; the listener is asked to switch the login type,
            // passing the value 10.
            listener?.onSwitchLoginType(10)
        }
    }

    private fun onTwitterClick() {
        if (checkAgreementAccepted()) {
            return
        }
        Log.d("LoginFragmentV2", "twitter")
        getTwitterLogin().login(getActivity())
    }

    private fun onGuestClick() {
        if (!checkAgreementAccepted()) {
            Log.d("LoginFragmentV2", "guest")
            listener?.onGuestLogin()
        }
    }

    // 未勾选协议时提示并返回 true
    private fun checkAgreementAccepted(): Boolean {
        // When the layout has no checkbox this returns false, so every login path goes ahead
        // without an agreement check.
        if (agreeCheckBox != null && !agreeCheckBox!!.isChecked) {
            ToastHelper.showToastAsync(
                getActivity(),
                SDKImpl.getInstance().getContext().getString(R.string.sdk_agreement_content3)
            )
            return true
        }
        return false
    }

    /**
     * AccountApi.init is called before the agreement state is set. When the config hides the
     * agreement, the box is forced to checked so the gate always passes. The change listener is
     * attached only after the initial setChecked, so neither the stored value nor the forced true
     * is written back to AgreementPrefs; only later user toggles are saved.
     */
    private fun updateAgreementVisibility() {
        AccountApi.init()
        if (SDKImpl.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.setVisibility(View.VISIBLE)

            AndroidUtils.setAgreementText(requireActivity(), clauseTextView)

            // 设置同意状态
            val agreed: Boolean = AgreementPrefs.isAgreed(requireContext())
            agreeCheckBox?.setChecked(agreed)
        } else {
            agreementLayout?.setVisibility(View.GONE)
            agreeCheckBox?.setChecked(true)
        }
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            AgreementPrefs.setAgreed(requireContext(), isChecked)
        }
    }

    override fun onBackPressed(): Boolean {
        // Going back records analytics and tells the listener the login screen closed, then
        // returns false.
        LoginTracker.trackLoginBack()

        listener?.onLoginClosed()
        return false
    }

    // 内部类实现 AbstractProviderLoginListener
    private inner class LoginListenerImpl : AbstractProviderLoginListener() {
        override fun onLoginSuccess(uid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) {
            // Only openType "8" and "6" feed the Google and Facebook trackers, and other types
            // skip tracking. For example, "6" calls trackFacebookSuccess and then
            // onThirdLoginSuccess with the same arguments.
            when (openType) {
                "8" -> LoginTracker.trackGoogleSuccess()
                "6" -> LoginTracker.trackFacebookSuccess()
            }
            listener?.onThirdLoginSuccess(uid, userName, accessToken, appToken, openType)
        }

        override fun onLoginCancel(openType: String) {
            // Cancels use the same openType mapping for tracking, but the listener callback does
            // not receive the openType.
            when (openType) {
                "8" -> LoginTracker.trackGoogleCancel()
                "6" -> LoginTracker.trackFacebookCancel()
            }
            listener?.onLoginCancelled()
        }

        override fun onLoginFailed(openType: String, message: String) {
            // The failure message goes both to the matching tracker and to the listener, while the
            // openType is dropped before it reaches the listener.
            when (openType) {
                "8" -> LoginTracker.trackGoogleError(message)
                "6" -> LoginTracker.trackFacebookError(message)
            }
            listener?.onLoginFailed(message)
        }
    }
}
