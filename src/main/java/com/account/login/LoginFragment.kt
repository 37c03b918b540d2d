/*
 * Builds the account-switch login screen: it inflates the layout, then uses InitData flags,
 * SdkConfig and the server's loginTypes list to decide which email form, provider icons and large
 * buttons are visible, and wires each one to its provider. Every provider outcome goes through
 * loginListener, whether it comes from a helper callback or from onActivityResult. loginListener
 * logs Google and Facebook events, hides the waiting dialog on cancel or failure, and forwards the
 * result to the fragment's listener. Most entry points first consult isAgreementUnchecked, which
 * blocks the action and shows a toast while the agreement box is unchecked. The Naver, Facebook,
 * Twitter and Line helpers are created lazily and shared by the click handlers and
 * onActivityResult.
 */
package com.account.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import tiktok.TikTokLoginActivity

class LoginFragment : LoadingFragment(), View.OnClickListener {
    private var logoImage: ImageView? = null
    private var titleText: TextView? = null
    private var forgotText: TextView? = null
    private var loginButton: TextView? = null
    private var facebookButton: ImageButton? = null
    private var naverButton: ImageButton? = null
    private var twitterButton: ImageButton? = null
    private var lineButton: ImageButton? = null
    private var vkButton: ImageButton? = null
    private var appleButton: ImageButton? = null
    private var playGameButton: ImageButton? = null
    private var taptapButton: ImageButton? = null
    private var qooButton: ImageButton? = null
    private var googleButton: ImageButton? = null
    private var guestButton: ImageButton? = null
    private var googleLayout: LinearLayout? = null
    private var fbLayout: LinearLayout? = null
    private var guestLayout: LinearLayout? = null
    /**
     * Row that holds the large guest button (guestLayout) and the large Facebook button
     * (fbLoginLayout). It is separate from fbLayout, which is the standalone large Facebook
     * button.
     */
    private var guestAndFbLayout: LinearLayout? = null
    private var fbLoginLayout: LinearLayout? = null
    /**
     * Wraps the email and password inputs. The login button reads them, and onStop dismisses its
     * popup.
     */
    private var accountInputHelper: LoginFormView? = null
    private var emailPasswordLayout: LinearLayout? = null
    private var forgotRegisterLayout: LinearLayout? = null
    private var loginButtonsLayout: LinearLayout? = null
    private var tiktokButton: ImageButton? = null
    private var agreementLayout: LinearLayout? = null
    private var clauseText: TextView? = null
    private var agreeCheckBox: CheckBox? = null
    /**
     * Separator that updateLoginButtonVisibility shows only when both large buttons in the
     * guest/Facebook row are visible.
     */
    private var intervalText: TextView? = null
    /**
     * openType "8" is logged as Google and "6" as Facebook. Other types are only forwarded. Cancel
     * and error hide the waiting dialog; success leaves it to the receiver of onThirdLoginSuccess.
     */
    private val loginListener: AbstractProviderLoginListener = object : AbstractProviderLoginListener() {
        // Called by the provider helpers and also by onActivityResult, which passes "14" for
        // requestCode 1211 and "27" for requestCode 1024.
        override fun onLoginSuccess(uid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) {
            Log.d("GSLoginFragment", "loginSuccessful " + openType)
            if ("8" == openType) {
                SwitchAccountEventLogger.reportGoogleLoginSuccess()
            } else if ("6" == openType) {
                SwitchAccountEventLogger.reportFacebookLoginSuccess()
            }
            if (listener != null) {
                listener!!.onThirdLoginSuccess(uid, userName, accessToken, appToken, openType)
            }
        }

        override fun onLoginCancel(openType: String) {
            Log.d("GSLoginFragment", "loginCancel")
            if ("8" == openType) {
                SwitchAccountEventLogger.reportGoogleLoginCancel()
            } else if ("6" == openType) {
                SwitchAccountEventLogger.reportFacebookLoginCancel()
            }
            hideWaitingDialog()
            if (listener != null) {
                listener!!.onLoginCancelled()
            }
        }

        // Any openType other than "8" or "6" skips logging but still hides the dialog and forwards
        // the message.
        override fun onLoginFailed(openType: String, message: String) {
            Log.d("GSLoginFragment", "loginError $message")
            if ("8" == openType) {
                SwitchAccountEventLogger.reportGoogleLoginFailed(message)
            } else if ("6" == openType) {
                SwitchAccountEventLogger.reportFacebookLoginFailed(message)
            }
            hideWaitingDialog()
            if (listener != null) {
                listener!!.onLoginFailed(message)
            }
        }
    }

    /**
     * These helpers are built on first access, so the fragment must be attached at that point. That
     * includes the first access from onActivityResult.
     */
    private val naverHelper: NaverLoginHelper by lazy {
        NaverLoginHelper().apply {
            // The listener is registered with the activity that is current at first use; later
            // taps reuse this same helper instance.
            registerListener(requireActivity(), loginListener)
        }
    }

    private val facebookHelper: FacebookLoginHelper by lazy {
        FacebookLoginHelper().apply {
            // This helper needs no activity when it is built, so it only takes the shared
            // listener.
            setListener(loginListener)
        }
    }

    private val twitterHelper: TwitterLoginHelper by lazy {
        TwitterLoginHelper().apply {
            init(requireActivity(), loginListener)
        }
    }

    private val lineHelper: LineLoginHelper by lazy {
        LineLoginHelper().apply {
            init(requireActivity(), loginListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so a fragment that is re-created logs the view as shown again.
        SwitchAccountEventLogger.reportLoginViewShown()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d("GSLoginFragment", "onCreateView")
        val view = inflater.inflate(R.layout.hw_fragment_login_for_switch, container, false)
        // Must run first, because bindClickListeners and setupAgreement use the view fields it
        // assigns. Any field whose id is absent stays null, and the safe calls skip it.
        initViews(view)
        bindClickListeners()
        setupAgreement()
        return view
    }

    private fun initViews(view: View) {
        // Receives the whole inflated view so it can locate its own inputs.
        accountInputHelper = LoginFormView(requireActivity(), view)
        logoImage = view.findViewById(R.id.iv_login_logo)
        titleText = view.findViewById(R.id.tv_title)
        forgotText = view.findViewById(R.id.tv_forgot)
        loginButton = view.findViewById(R.id.btn_login)
        facebookButton = view.findViewById(R.id.ib_facebook)
        naverButton = view.findViewById(R.id.ib_naver)
        twitterButton = view.findViewById(R.id.ib_twitter)
        lineButton = view.findViewById(R.id.ib_line)
        vkButton = view.findViewById(R.id.ib_vk)
        appleButton = view.findViewById(R.id.ib_apple)
        playGameButton = view.findViewById(R.id.ib_playgame)
        taptapButton = view.findViewById(R.id.ib_taptap)
        qooButton = view.findViewById(R.id.ib_qoo)
        tiktokButton = view.findViewById(R.id.ib_tiktok)
        googleButton = view.findViewById(R.id.ib_google)
        guestButton = view.findViewById(R.id.ib_guest)
        googleLayout = view.findViewById(R.id.ll_google_login)
        fbLayout = view.findViewById(R.id.ll_fb_login)
        guestLayout = view.findViewById(R.id.ll_guest_login_new)
        guestAndFbLayout = view.findViewById(R.id.ll_guest_and_fb)
        fbLoginLayout = view.findViewById(R.id.ll_fb_login_new)
        intervalText = view.findViewById(R.id.interval_tv)
        emailPasswordLayout = view.findViewById(R.id.email_password_layout)
        forgotRegisterLayout = view.findViewById(R.id.ll_forgot_regist)
        loginButtonsLayout = view.findViewById(R.id.layout_login_ib)
        clauseText = view.findViewById(R.id.tv_clause_content)
        agreeCheckBox = view.findViewById(R.id.cb_agree)
        agreementLayout = view.findViewById(R.id.ll_agreement)

        val closeButton = view.findViewById<View>(R.id.ib_exit)
        // The close button's click ignores the Boolean that onBackPressed returns.
        closeButton?.setOnClickListener { onBackPressed() }

        // getIdentifier returns 0 when no drawable with this name exists in the app package; the
        // layout's own background is then kept.
        val bgResId = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().packageName)
        if (bgResId != 0) {
            val frame = view.findViewById<FrameLayout>(R.id.frame_login)
            frame?.setBackgroundResource(bgResId)
        }
        // Without email login, the form, the forgot/register row and the login button are hidden.
        // bg_automatic_hw, if present, then overrides any background set just above.
        if (!InitData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE
            val autoBgResId = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().packageName)
            if (autoBgResId != 0) {
                val frame = view.findViewById<FrameLayout>(R.id.frame_login)
                frame?.setBackgroundResource(autoBgResId)
            }
        }
        // Logo and title are exclusive: showLogo makes exactly one of them visible.
        logoImage?.visibility = if (SdkConfig.getInstance().showLogo) View.VISIBLE else View.GONE
        titleText?.visibility = if (SdkConfig.getInstance().showLogo) View.GONE else View.VISIBLE
        // Each provider entry starts from its own InitData flag; the branches below may then swap,
        // hide or enlarge some of them.
        googleLayout?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        guestButton?.visibility = if (InitData.showGuestLogin) View.VISIBLE else View.GONE
        twitterButton?.visibility = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        facebookButton?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        naverButton?.visibility = if (InitData.showNaverLogin) View.VISIBLE else View.GONE
        lineButton?.visibility = if (InitData.showLineLogin) View.VISIBLE else View.GONE
        vkButton?.visibility = if (InitData.showVKLogin) View.VISIBLE else View.GONE
        appleButton?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        playGameButton?.visibility = if (InitData.showPlayGameLogin) View.VISIBLE else View.GONE
        taptapButton?.visibility = if (InitData.showTapTapLogin) View.VISIBLE else View.GONE
        qooButton?.visibility = if (InitData.showQooLogin) View.VISIBLE else View.GONE
        tiktokButton?.visibility = if (InitData.showTiktok) View.VISIBLE else View.GONE
        val context = requireContext()
        if (AndroidUtils.isLandscape(context) && InitData.showEmailLogin && !SdkConfig.getInstance().hideEmailLogin) {
            // Example: ["13","8","6"] contains "13" and has size 3 > 2, so the header is hidden
            // and Google switches to its icon. ["13","8"] keeps the header, and so does ["8"],
            // since it lacks "13" and has size 1.
            val loginTypes = LoginDataManager.instance.initData?.loginTypes ?: listOf()
            // With several third-party logins next to the email form, hide the header and use the small Google button
            if ((loginTypes.contains("13") && loginTypes.size > 2) || (!loginTypes.contains("13") && loginTypes.size > 1)) {
                logoImage?.visibility = View.GONE
                titleText?.visibility = View.GONE
                if (InitData.showGoogleLogin) {
                    googleButton?.visibility = View.VISIBLE
                    googleLayout?.visibility = View.GONE
                }
            }
        } else {
            // In the landscape-with-email case this is skipped, so the large guest/Facebook
            // layouts keep the visibility the layout file gives them.
            updateLoginButtonVisibility()
        }
    }

    private fun updateLoginButtonVisibility() {
        // When the config asks for it, the standalone large Facebook button replaces the Facebook
        // icon. That makes fbLayout visible, so the guest/Facebook row logic below is skipped.
        if (InitData.showFBLogin && SDKImpl.getInstance().config.showFacebookLargeBtn()) {
            fbLayout?.visibility = View.VISIBLE
            facebookButton?.visibility = View.GONE
        }
        // Reading the visibility back covers both cases: fbLayout turned on just above, or already
        // visible from the layout.
        if (fbLayout?.visibility != View.VISIBLE) {
            val loginTypeCount = LoginDataManager.instance.initData.loginTypes.size
            val needFbBtn = InitData.showFBLogin
            val needGuestBtn = InitData.showGuestLogin
            val hasEmailLogin = LoginDataManager.instance.initData.loginTypes.contains("13")
            // Few login types: show guest/Facebook as large buttons instead of icons
            val needBothBtns = (loginTypeCount <= 3 && (needFbBtn || needGuestBtn)) || (loginTypeCount == 4 && hasEmailLogin && needGuestBtn && needFbBtn)
            // Example: size 4 containing "13" with guest and Facebook both enabled gives true.
            // Size 4 without "13" gives false, so the row is hidden. Size 2 with only guest
            // enabled gives true.
            if (needBothBtns) {
                guestAndFbLayout?.visibility = View.VISIBLE
                // For guest and for Facebook alike, an enabled provider loses its icon and keeps
                // its large button in the row. A disabled provider loses its large button.
                if (InitData.showGuestLogin) {
                    guestButton?.visibility = View.GONE
                } else {
                    guestLayout?.visibility = View.GONE
                }
                if (InitData.showFBLogin)
                {
                    facebookButton?.visibility = View.GONE
                } else {
                    fbLoginLayout?.visibility = View.GONE
                }
                if (guestLayout?.visibility == View.VISIBLE && fbLoginLayout?.visibility == View.VISIBLE) {
                    intervalText?.visibility = View.VISIBLE
                } else {
                    intervalText?.visibility = View.GONE
                }
                // When only Facebook is left in the row, the row is hidden and the standalone
                // large Facebook button is shown instead.
                if (guestLayout?.visibility == View.GONE && fbLoginLayout?.visibility == View.VISIBLE) {
                    guestAndFbLayout?.visibility = View.GONE
                    fbLayout?.visibility = View.VISIBLE
                }
            } else {
                guestAndFbLayout?.visibility = View.GONE
            }
        }
    }

    private fun setupAgreement() {
        AccountApi.init()
        // When the agreement UI is hidden, the box is forced to checked, so isAgreementUnchecked
        // never blocks. Otherwise the box starts from the stored choice.
        if (SDKImpl.getInstance().config.showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            AndroidUtils.setAgreementText(requireActivity(), clauseText)
            agreeCheckBox?.isChecked = AgreementPrefs.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            agreeCheckBox?.isChecked = true
        }
        // The listener is attached after the initial isChecked assignment, so setting that initial
        // state writes nothing to AgreementPrefs. Only later toggles are saved.
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            AgreementPrefs.setAgreed(requireContext(), isChecked)
        }
    }

    private fun bindClickListeners() {
        // Guest, Facebook and Google views share onClick, which runs the agreement check once for
        // all of them. The other providers use inline lambdas.
        googleLayout?.setOnClickListener(this)
        googleButton?.setOnClickListener(this)
        guestButton?.setOnClickListener(this)
        guestLayout?.setOnClickListener(this)
        facebookButton?.setOnClickListener(this)
        fbLayout?.setOnClickListener(this)
        fbLoginLayout?.setOnClickListener(this)
        forgotText?.setOnClickListener {
            if (!isAgreementUnchecked) {
                listener?.showResetPassword()
            }
        }
        loginButton?.setOnClickListener(DebouncedClickListener(View.OnClickListener {
            if (!isAgreementUnchecked) {
                val account = accountInputHelper?.getEmail()
                val password = accountInputHelper?.getPassword()
                // If the email or password is empty, nothing happens: no message is shown and the
                // listener is not called.
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    listener?.onEmailLogin(account!!, password!!)
                }
            }
        }))
        playGameButton?.setOnClickListener {
            // Play Games and Google are the only starts that show the waiting dialog first. On
            // success, this fragment does not hide it.
            showWaitingDialog("")
            PlayGamesManager.signIn(requireActivity(), loginListener)
        }
        naverButton?.setOnClickListener {
            if (!isAgreementUnchecked) {
                // The first tap creates naverHelper, which calls requireActivity. login itself
                // receives the nullable activity.
                naverHelper.login(activity)
            }
        }
        twitterButton?.setOnClickListener {
            if (!isAgreementUnchecked) {
                twitterHelper.login(activity)
            }
        }
        lineButton?.setOnClickListener {
            if (!isAgreementUnchecked) {
                lineHelper.login(activity)
            }
        }
        vkButton?.setOnClickListener {
            if (!isAgreementUnchecked) {
                // No listener is passed here. onActivityResult turns a requestCode 1211 result
                // into loginListener calls with "14".
                VKLoginHelper.startVkLogin(requireActivity())
            }
        }
        appleButton?.setOnClickListener {
            Log.d("GSLoginFragment", "appleLogin")
            if (!isAgreementUnchecked) {
                // activity?.let skips Apple login when the fragment is detached, instead of
                // throwing as requireActivity would.
                activity?.let { AppleLoginHelper.login(it, loginListener) }
            }
        }
        taptapButton?.setOnClickListener {
            if (!isAgreementUnchecked) {
                TapTapLoginManager.login(requireActivity(), loginListener)
            }
        }
        qooButton?.setOnClickListener {
            LoginLauncher.login(requireActivity(), loginListener)
        }
        tiktokButton?.setOnClickListener {
            // No listener is passed here. onActivityResult turns a requestCode 1024 result into
            // loginListener calls with "27".
            TikTokLoginActivity.start(requireActivity())
        }
        // Dims an icon while it is pressed
        val touchListener = View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1.0f
            }
            // Returning false leaves the event unconsumed, so the view's click listener still
            // fires after the dim effect.
            false
        }
        // Only the icon buttons get the dim effect; the large layouts and tiktokButton do not.
        googleButton?.setOnTouchListener(touchListener)
        guestButton?.setOnTouchListener(touchListener)
        facebookButton?.setOnTouchListener(touchListener)
        naverButton?.setOnTouchListener(touchListener)
        lineButton?.setOnTouchListener(touchListener)
        twitterButton?.setOnTouchListener(touchListener)
        vkButton?.setOnTouchListener(touchListener)
        appleButton?.setOnTouchListener(touchListener)
        playGameButton?.setOnTouchListener(touchListener)
        taptapButton?.setOnTouchListener(touchListener)
        qooButton?.setOnTouchListener(touchListener)
    }

    /**
     * Checked on each gated action. It returns true and shows the agreement toast only when the
     * box exists and is unchecked; a null checkbox never blocks.
     */
    private val isAgreementUnchecked: Boolean
        get() {
            if (agreeCheckBox != null && !agreeCheckBox!!.isChecked) {
                ToastHelper.showToastAsync(activity, SDKImpl.getInstance().context.getString(R.string.sdk_agreement_content3))
                return true
            }
            return false
        }

    /**
     * Each enabled helper receives every result, whatever the requestCode. VK and TikTok results
     * are instead matched by requestCode here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no Facebook tap has happened yet, this first access creates facebookHelper and needs
        // the fragment to be attached.
        if (InitData.showFBLogin) {
            facebookHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showGoogleLogin) {
            SignInRouter.onActivityResult(requireActivity(), requestCode, resultCode, data)
        }
        if (InitData.showTwitterLogin) {
            twitterHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showLineLogin) {
            lineHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showVKLogin && requestCode == 1211) {
            if (resultCode == Activity.RESULT_OK) {
                // If data is null, uid is null and toString gives "null". If data has no uid
                // extra, -1 is used.
                val uid = data?.getLongExtra("uid", -1L)
                val token = data?.getStringExtra("token")
                Log.d("GSLoginFragment", "vk login success uid=$uid")
                // "14" tags the result for loginListener. Because only "8" and "6" are logged,
                // this success is forwarded without an event.
                loginListener.onLoginSuccess(uid.toString(), "", token, "", "14")
            } else if (resultCode == Activity.RESULT_CANCELED) {
                loginListener.onLoginCancel("14")
            } else {
                // A missing error extra becomes an empty message, so onLoginFailed always gets a
                // non-null String.
                val errorMessage = data?.getStringExtra("error") ?: ""
                loginListener.onLoginFailed("14", errorMessage)
            }
            return
        }
        if (InitData.showTiktok && requestCode == 1024) {
            if (resultCode == Activity.RESULT_OK) {
                val accessToken = data?.getStringExtra("Access_Token")
                val codeVerifier = data?.getStringExtra("Code_Verifier")
                Log.d("GSLoginFragment", "tiktok login success")
                // The access token and code verifier go into the accessToken and appToken slots.
                // uid is the literal text "null" and openType is "27".
                loginListener.onLoginSuccess("null", "", accessToken, codeVerifier, "27")
            } else if (resultCode == Activity.RESULT_CANCELED) {
                loginListener.onLoginCancel("27")
            } else {
                val errorMessage = data?.getStringExtra("error") ?: ""
                loginListener.onLoginFailed("27", errorMessage)
            }
        }
    }

    override fun onClick(v: View) {
        // One agreement check covers every shared-click view; a blocked click shows the toast and
        // starts nothing.
        if (isAgreementUnchecked) return
        val id = v.id
        if (id == R.id.ll_guest_login_new || id == R.id.ib_guest) {
            if (listener != null) {
                listener!!.onGuestLogin()
            }
        } else if (id == R.id.ll_fb_login_new || id == R.id.ll_fb_login || id == R.id.ib_facebook) {
            // Facebook and Google log a start event before launching. Guest goes straight to the
            // listener without one.
            SwitchAccountEventLogger.reportFacebookLoginStart()
            facebookHelper.login(activity)
        } else if (id == R.id.ib_google || id == R.id.ll_google_login) {
            SwitchAccountEventLogger.reportGoogleLoginStart()
            showWaitingDialog("")
            // Google has no helper field here: switchAccount reports to loginListener, and
            // onActivityResult routes results to SignInRouter.
            SignInRouter.switchAccount(requireActivity(), loginListener)
        }
    }

    /**
     * EventBus delivers this on the main thread, and only while this object is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StatusInfo) {
        // Only the "action.login_failed" status is acted on; it restores the login button's
        // clickability.
        if ("action.login_failed" == event.name) {
            loginButton?.isClickable = true
        }
    }

    override fun onStop() {
        Log.d("GSLoginFragment", "onStop")
        // The input helper's popup is dismissed before the fragment stops.
        accountInputHelper?.dismissPopup()
        super.onStop()
    }

    /**
     * Logs the back event and reports the close to the listener. It always returns true, so the
     * back press counts as handled.
     */
    override fun onBackPressed(): Boolean {
        SwitchAccountEventLogger.reportLoginViewBack()
        if (listener != null) {
            listener!!.onLoginClosed()
        }
        return true
    }

    companion object
}
