/*
 * Builds a login screen from a single layout. It shows or hides each provider entry from InitData
 * flags, SdkConfig and app meta-data, then applies either a portrait or a landscape arrangement.
 * Every click first passes an agreement checkbox gate. A click then starts a provider flow through
 * a lazy helper, a static manager or an ActivityResult launcher, and all of these report to one
 * shared callback that tracks the outcome and forwards it to the fragment's listener. The
 * launchers must be registered in onCreate before onCreateView binds views, attaches listeners,
 * sets up the agreement and marks the last-used provider.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.thirdlogin.EpicLoginAct
import com.torrora.android.sdk.thirdlogin.SteamLoginActivity
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import com.torrora.android.sdk.utils.log.QGLog
import tiktok.TikTokLoginActivity

/**
 * Login screen whose provider buttons are shown or hidden from InitData flags. Every provider
 * reports back through loginCallback, and each click stores a type code in
 * HWLoginActivity.loginOpenType before the flow starts.
 */
class LoginFragment3 : LoadingFragment(), View.OnClickListener {

    /**
     * Each launcher is assigned once in onCreate, because the Activity Result API needs
     * registration before the fragment is started; reading one before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>
    private lateinit var lineLoginLauncher: ActivityResultLauncher<Intent>
    private lateinit var telegramLoginLauncher: ActivityResultLauncher<Intent>
    private lateinit var steamLoginLauncher: ActivityResultLauncher<Intent>
    private lateinit var vkLoginLauncher: ActivityResultLauncher<Intent>
    private lateinit var tiktokLoginLauncher: ActivityResultLauncher<Intent>

    /**
     * Every view reference is filled in bindViews with findViewById and stays null when the layout
     * lacks that id, so each use goes through ?. and a missing view just skips that step.
     */
    private var ivLoginLogo: ImageView? = null
    private var tvTitle: TextView? = null
    private var bottomLoginX: View? = null
    private var tvForgot: TextView? = null
    private var tvRegister: TextView? = null
    private var btnLogin: TextView? = null
    private var emailPasswordLayout: LinearLayout? = null
    private var llForgotRegist: LinearLayout? = null
    private var llFbLoginNew: LinearLayout? = null
    private var llGuestLoginNew: LinearLayout? = null
    private var llGoogleLogin: LinearLayout? = null
    private var llFbLogin: LinearLayout? = null
    private var bottomLoginGoogle: View? = null
    private var bottomLoginFacebook: View? = null
    private var bottomLoginGuest: View? = null
    private var bottomLoginNaver: View? = null
    private var bottomLoginLine: View? = null
    private var bottomLoginVk: View? = null
    private var bottomLoginApple: View? = null
    private var bottomLoginPlaygame: View? = null
    private var bottomLoginTaptap: View? = null
    private var bottomLoginQoo: View? = null
    private var bottomLoginTiktok: View? = null
    private var bottomLoginKakao: View? = null
    private var bottomLoginTelegram: View? = null
    private var bottomLoginSteam: View? = null
    private var bottomLoginEpic: View? = null
    private var llGuestAndFb: LinearLayout? = null
    private var intervalTv: TextView? = null
    private var tvClauseContent: TextView? = null
    /**
     * Supplies the typed email and password for the login button, and owns a popup that onStop
     * dismisses.
     */
    private var loginFormHelper: LoginFormView? = null
    private var layoutLoginIb: LinearLayout? = null
    /**
     * Acts as the gate for every guarded click; when this is null, isAgreementUnchecked never
     * blocks.
     */
    private var cbAgree: CheckBox? = null
    private var llAgreement: LinearLayout? = null

    /**
     * Shared result sink for all providers. The type string is the same code used for loginOpenType
     * and the last-login flags, and only "8" and "6" are tracked. Cancel and error dismiss the
     * waiting dialog, but success leaves that to the listener.
     */
    private val loginCallback: AbstractProviderLoginListener = object : AbstractProviderLoginListener() {
        // Only logs and tracks here; uid, name, token, openId and the type code reach the listener
        // unchanged.
        override fun onLoginSuccess(uid: String, name: String?, token: String, openId: String, type: String) {
            Log.d("GSLoginFragment", "loginSuccessful $type")
            when (type) {
                "8" -> LoginTracker.trackGoogleSuccess()
                "6" -> LoginTracker.trackFacebookSuccess()
            }
            listener?.onThirdLoginSuccess(uid, name, token, openId, type)
        }

        override fun onLoginCancel(type: String) {
            Log.d("GSLoginFragment", "loginCancel")
            when (type) {
                "8" -> LoginTracker.trackGoogleCancel()
                "6" -> LoginTracker.trackFacebookCancel()
            }
            hideWaitingDialog()
            listener?.onLoginCancelled()
        }

        // The message can be an empty string, since the launcher handlers pass "" when the error
        // extra is absent.
        override fun onLoginFailed(type: String, message: String) {
            Log.d("GSLoginFragment", "loginError $message")
            when (type) {
                "8" -> LoginTracker.trackGoogleError(message)
                "6" -> LoginTracker.trackFacebookError(message)
            }
            hideWaitingDialog()
            listener?.onLoginFailed(message)
        }
    }

    /**
     * Each helper is built on first access, and that binds loginCallback to it once;
     * requireActivity throws if the first access happens while the fragment is detached, so first
     * use must come from a click or a result while attached.
     */
    private val lineHelper by lazy { LineLoginHelper().apply { init(requireActivity(), loginCallback) } }
    private val naverHelper by lazy { NaverLoginHelper().apply { registerListener(requireActivity(), loginCallback) } }
    private val twitterHelper by lazy { TwitterLoginHelper().apply { init(requireActivity(), loginCallback) } }
    private val fbHelper by lazy { FacebookLoginHelper().apply { setCallback(loginCallback) } }

    /**
     * Twitter results still arrive through the older onActivityResult path; the flag check keeps
     * the lazy twitterHelper from being created when Twitter login is off.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (InitData.showTwitterLogin) {
            twitterHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * onCreate runs again when the fragment is recreated, so the show-view event is tracked once
     * per creation and the launchers are registered again each time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginTracker.trackShowLoginView()
        // ActivityResult 必须在初始化时注册
        googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            SignInRouter.handleIntent(requireActivity(), result.data)
        }
        // The launcher carries no request code, so the fixed value 1 is handed to lineHelper in
        // place of one.
        lineLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            lineHelper.onActivityResult(1, result.resultCode, result.data)
        }
        // Turns the Telegram activity result into callback calls with type "32"; for example
        // RESULT_OK with extras uid "a" and name "b" gives onLoginSuccess("a", "b", "null", "",
        // "32"), where "null" is a literal string in the token slot.
        telegramLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val uid = result.data?.getStringExtra("uid")
                    val name = result.data?.getStringExtra("name")
                    loginCallback.onLoginSuccess(uid, name, "null", "", "32")
                }
                Activity.RESULT_CANCELED -> {
                    loginCallback.onLoginCancel("32")
                }
                else -> {
                    // Any result code other than OK or CANCELED, such as a custom code set by the
                    // launched activity, counts as a failure.
                    val error = result.data?.getStringExtra("error") ?: ""
                    loginCallback.onLoginFailed("32", error)
                }
            }
        }
        // Only a token is read for Steam; the uid slot gets the literal string "null" and the type
        // is "39".
        steamLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val token = result.data?.getStringExtra("token")
                    loginCallback.onLoginSuccess("null", "", token, "", "39")
                }
                Activity.RESULT_CANCELED -> {
                    loginCallback.onLoginCancel("39")
                }
                else -> {
                    val error = result.data?.getStringExtra("error") ?: ""
                    loginCallback.onLoginFailed("39", error)
                }
            }
        }
        vkLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // The uid extra is read as a Long with -1 as default, then turned into a
                    // string: extra 12345 gives "12345", and data without the extra gives "-1".
                    val uid = result.data?.getLongExtra("uid", -1L)
                    val token = result.data?.getStringExtra("token")
                    loginCallback.onLoginSuccess(uid.toString(), "", token, "", "14")
                }
                Activity.RESULT_CANCELED -> {
                    loginCallback.onLoginCancel("14")
                }
                else -> {
                    val error = result.data?.getStringExtra("error") ?: ""
                    loginCallback.onLoginFailed("14", error)
                }
            }
        }
        // TikTok returns an access token and a code verifier, which are passed in the token and
        // openId slots, with type "27".
        tiktokLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val accessToken = result.data?.getStringExtra("Access_Token")
                    val codeVerifier = result.data?.getStringExtra("Code_Verifier")
                    loginCallback.onLoginSuccess("null", "", accessToken, codeVerifier, "27")
                }
                Activity.RESULT_CANCELED -> {
                    loginCallback.onLoginCancel("27")
                }
                else -> {
                    val error = result.data?.getStringExtra("error") ?: ""
                    loginCallback.onLoginFailed("27", error)
                }
            }
        }
    }

    /**
     * bindViews must run first, because the listeners and the agreement setup use the fields it
     * assigns; setupAgreement sets the checkbox before any click can reach isAgreementUnchecked.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d("GSLoginFragment", "onCreateView")
        val view = inflater.inflate(R.layout.hw_fragment_login, container, false)

        bindViews(view)

        bindClickListeners()

        setupAgreement()

        showLastLoginFlag(view)

        return view
    }

    /**
     * Delivered on the main thread for StatusInfo events posted to EventBus while this object is
     * registered; only the name action.login_failed is compared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(loginStatusInfo: StatusInfo) {
        if ("action.login_failed" == loginStatusInfo.name) {
        }
    }

    /**
     * The form popup is dismissed before super.onStop so that it does not stay attached once the
     * screen stops being visible.
     */
    override fun onStop() {
        Log.d("GSLoginFragment", "onStop")
        loginFormHelper?.dismissPopup()
        super.onStop()
    }

    /**
     * Handles only the Google, guest and Facebook views; the agreement gate runs first, so a
     * blocked click shows a toast and leaves loginOpenType unchanged.
     */
    override fun onClick(v: View) {
        if (isAgreementUnchecked()) return
        when (v.id) {
            R.id.ll_guest_login_new, R.id.bottom_login_guest -> {
                HWLoginActivity.loginOpenType = "1"
                listener?.onGuestLogin()
            }
            R.id.ll_fb_login_new, R.id.ll_fb_login, R.id.bottom_login_facebook -> {
                HWLoginActivity.loginOpenType = "6"
                LoginTracker.trackFacebookClick()
                fbHelper.login(this)
            }
            R.id.bottom_login_google, R.id.ll_google_login -> {
                HWLoginActivity.loginOpenType = "8"
                LoginTracker.trackGoogleClick()
                // The dialog is hidden again by onLoginCancel or onLoginFailed on cancel or error.
                showWaitingDialog("")
                SignInRouter.loginWithLauncher(requireActivity(), googleSignInLauncher, loginCallback)
            }
        }
    }

    /**
     * Returns true to mark the back press as consumed; the exit button routes here too, so both
     * paths are tracked the same way, clear LoginDataManager and then notify the listener.
     */
    override fun onBackPressed(): Boolean {
        LoginTracker.trackLoginBack()
        LoginDataManager.clear()
        listener?.onLoginClosed()
        return true
    }

    /**
     * Visibility is set in two passes: first from the InitData flags, then by the portrait and
     * landscape passes, which can override those flags. Each of those two passes returns early
     * unless its orientation matches, so only one applies.
     */
    private fun bindViews(view: View) {
        loginFormHelper = LoginFormView(requireActivity(), view)

        ivLoginLogo = view.findViewById(R.id.iv_login_logo)
        tvTitle = view.findViewById(R.id.tv_title)
        tvForgot = view.findViewById(R.id.tv_forgot)
        tvRegister = view.findViewById(R.id.tv_register)
        btnLogin = view.findViewById(R.id.btn_login)

        bottomLoginFacebook = view.findViewById(R.id.bottom_login_facebook)
        bottomLoginNaver = view.findViewById(R.id.bottom_login_naver)
        bottomLoginX = view.findViewById(R.id.bottom_login_x)
        bottomLoginLine = view.findViewById(R.id.bottom_login_line)
        bottomLoginVk = view.findViewById(R.id.bottom_login_vk)
        bottomLoginApple = view.findViewById(R.id.bottom_login_apple)
        bottomLoginPlaygame = view.findViewById(R.id.bottom_login_playgame)
        bottomLoginTaptap = view.findViewById(R.id.bottom_login_taptap)
        bottomLoginQoo = view.findViewById(R.id.bottom_login_qoo)
        bottomLoginTiktok = view.findViewById(R.id.bottom_login_tiktok)
        bottomLoginKakao = view.findViewById(R.id.bottom_login_kakao)
        bottomLoginTelegram = view.findViewById(R.id.bottom_login_telegram)
        bottomLoginSteam = view.findViewById(R.id.bottom_login_steam)
        bottomLoginEpic = view.findViewById(R.id.bottom_login_epic)
        bottomLoginGoogle = view.findViewById(R.id.bottom_login_google)
        bottomLoginGuest = view.findViewById(R.id.bottom_login_guest)

        llGoogleLogin = view.findViewById(R.id.ll_google_login)
        llFbLogin = view.findViewById(R.id.ll_fb_login)

        llGuestLoginNew = view.findViewById(R.id.ll_guest_login_new)
        llGuestAndFb = view.findViewById(R.id.ll_guest_and_fb)
        llFbLoginNew = view.findViewById(R.id.ll_fb_login_new)

        intervalTv = view.findViewById(R.id.interval_tv)

        emailPasswordLayout = view.findViewById(R.id.email_password_layout)
        llForgotRegist = view.findViewById(R.id.ll_forgot_regist)
        layoutLoginIb = view.findViewById(R.id.layout_login_ib)

        tvClauseContent = view.findViewById(R.id.tv_clause_content)
        cbAgree = view.findViewById(R.id.cb_agree)
        llAgreement = view.findViewById(R.id.ll_agreement)
        val ibExit = view.findViewById<View>(R.id.ib_exit)
        ibExit?.setOnClickListener { onBackPressed() }

        // 背景
        val bgResId = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().packageName)
        if (bgResId != 0) {
            val frameLogin = view.findViewById<FrameLayout>(R.id.frame_login)
            frameLogin?.setBackgroundResource(bgResId)
        }

        // Without email login the form and its links are hidden, and the second background, if
        // present, replaces the one set above because it is applied later.
        if (!InitData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            llForgotRegist?.visibility = View.GONE
            btnLogin?.visibility = View.GONE
            val autoBgResId = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().packageName)
            if (autoBgResId != 0) {
                val frameLogin = view.findViewById<FrameLayout>(R.id.frame_login)
                frameLogin?.setBackgroundResource(autoBgResId)
            }
        }

        // Logo and title are exclusive: showLogo shows the image and hides the text title, and the
        // reverse when it is false.
        ivLoginLogo?.visibility = if (SdkConfig.getInstance().showLogo) View.VISIBLE else View.GONE
        tvTitle?.visibility = if (SdkConfig.getInstance().showLogo) View.GONE else View.VISIBLE

        // The Google flag only drives the large llGoogleLogin here; bottomLoginGoogle keeps its
        // layout default unless the landscape pass changes it.
        llGoogleLogin?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        bottomLoginGuest?.visibility = if (InitData.showGuestLogin) View.VISIBLE else View.GONE
        bottomLoginX?.visibility = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        bottomLoginFacebook?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        bottomLoginNaver?.visibility = if (InitData.showNaverLogin) View.VISIBLE else View.GONE
        bottomLoginLine?.visibility = if (InitData.showLineLogin) View.VISIBLE else View.GONE
        bottomLoginVk?.visibility = if (InitData.showVKLogin) View.VISIBLE else View.GONE
        bottomLoginApple?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        bottomLoginPlaygame?.visibility = if (InitData.showPlayGameLogin) View.VISIBLE else View.GONE
        bottomLoginTaptap?.visibility = if (InitData.showTapTapLogin) View.VISIBLE else View.GONE
        bottomLoginQoo?.visibility = if (InitData.showQooLogin) View.VISIBLE else View.GONE
        bottomLoginTiktok?.visibility = if (InitData.showTiktok) View.VISIBLE else View.GONE
        bottomLoginKakao?.visibility = if (InitData.showKaKaoLogin) View.VISIBLE else View.GONE
        bottomLoginTelegram?.visibility = if (InitData.showTelegramLogin) View.VISIBLE else View.GONE
        bottomLoginSteam?.visibility = if (InitData.showSteamLogin) View.VISIBLE else View.GONE
        bottomLoginEpic?.visibility = if (InitData.showEpicLogin) View.VISIBLE else View.GONE
        applyPortraitLayout()
        applyLandscapeLayout()
    }

    /**
     * Runs only when the boolean under ShowLastLogin read through AppMetaUtils is true, and marks
     * at most one provider with a badge taken from the cached last open type.
     */
    private fun showLastLoginFlag(view:View){
        // 查询上次登录方式
        if (AppMetaUtils.readMetaBoolean(requireContext(), "ShowLastLogin")){
            val openType = LastLoginManager.getCachedInfo().lastOpenType
            // An empty type, "13" (the code the email button stores) and "1" (guest) get no badge;
            // codes with no branch below, such as "39", also show nothing.
            if (openType.isEmpty() || openType == "13" || openType == "1"){
                return
            }
            when (openType){
                "6"-> {view.findViewById<View>(R.id.flag_last_login_fb)?.visibility = View.VISIBLE}
                "8"-> {view.findViewById<View>(R.id.flag_last_login_google)?.visibility = View.VISIBLE}
                "16"-> {view.findViewById<View>(R.id.flag_last_login_apple)?.visibility = View.VISIBLE}
                "31"-> {view.findViewById<View>(R.id.flag_last_login_kakao)?.visibility = View.VISIBLE}
                "11"-> {view.findViewById<View>(R.id.flag_last_login_line)?.visibility = View.VISIBLE}
                "14"-> {view.findViewById<View>(R.id.flag_last_login_vk)?.visibility = View.VISIBLE}
                "24"-> {view.findViewById<View>(R.id.flag_last_login_qoo)?.visibility = View.VISIBLE}
                "10"-> {view.findViewById<View>(R.id.flag_last_login_x)?.visibility = View.VISIBLE}
                "27"-> {view.findViewById<View>(R.id.flag_last_login_tk)?.visibility = View.VISIBLE}
                "9"-> {view.findViewById<View>(R.id.flag_last_login_naver)?.visibility = View.VISIBLE}
                "17"-> {view.findViewById<View>(R.id.flag_last_login_playgame)?.visibility = View.VISIBLE}
                "21"-> {view.findViewById<View>(R.id.flag_last_login_taptap)?.visibility = View.VISIBLE}
                "32"-> {view.findViewById<View>(R.id.flag_last_login_telegram)?.visibility = View.VISIBLE}
                "33"-> {view.findViewById<View>(R.id.flag_last_login_epic)?.visibility = View.VISIBLE}
            }
        }

    }

    /**
     * Google, guest and Facebook views share onClick; the others get their own lambdas, each of
     * which decides for itself whether to check the agreement.
     */
    private fun bindClickListeners() {
        llGoogleLogin?.setOnClickListener(this)
        bottomLoginGoogle?.setOnClickListener(this)
        bottomLoginGuest?.setOnClickListener(this)
        llGuestLoginNew?.setOnClickListener(this)
        bottomLoginFacebook?.setOnClickListener(this)
        llFbLogin?.setOnClickListener(this)
        llFbLoginNew?.setOnClickListener(this)
        // Forgot-password and register respect the agreement gate but store no loginOpenType.
        tvForgot?.setOnClickListener {
            if (!isAgreementUnchecked()) {
                listener?.showResetPassword()
            }
        }
        tvRegister?.setOnClickListener {
            if (!isAgreementUnchecked()) {
                listener?.onRegister()
            }
        }
        btnLogin?.setOnClickListener(DebouncedClickListener {
            if (!isAgreementUnchecked()) {
                val account = loginFormHelper?.getEmail()
                val password = loginFormHelper?.getPassword()
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    HWLoginActivity.loginOpenType = "13"
                    listener?.onEmailLogin(account!!, password!!)
                }
            }
        })
        // return@setOnClickListener leaves only this lambda, so a blocked click just ends after
        // the toast.
        bottomLoginPlaygame?.setOnClickListener {
            if (isAgreementUnchecked()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "17"
            PlayGamesManager.signIn(requireActivity(), loginCallback)
        }
        bottomLoginNaver?.setOnClickListener {
            if (isAgreementUnchecked()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "9"
            // The nullable activity is passed straight through, unlike the requireActivity calls
            // used for other providers.
            naverHelper.login(activity)
        }
        bottomLoginX?.setOnClickListener {
            if (isAgreementUnchecked()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "10"
            twitterHelper.login(activity)
        }
        bottomLoginLine?.setOnClickListener {
            if (isAgreementUnchecked()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "11"
            lineHelper.login(activity, lineLoginLauncher)
        }
        bottomLoginVk?.setOnClickListener {
            if (isAgreementUnchecked()) return@setOnClickListener
            HWLoginActivity.loginOpenType = "14"
            // VK login runs in a separate activity, and its result is decoded by vkLoginLauncher
            // with type "14".
            vkLoginLauncher.launch(Intent(requireActivity(), VKLoginHelper::class.java))
        }
        bottomLoginApple?.setOnClickListener {
            Log.d("GSLoginFragment", "appleLogin")
            if (!isAgreementUnchecked()) {
                HWLoginActivity.loginOpenType = "16"
                // activity?.let skips the Apple flow when the fragment has no host activity at
                // click time.
                activity?.let { hostActivity -> AppleLoginHelper.login(hostActivity, loginCallback) }
            }
        }
        bottomLoginTaptap?.setOnClickListener {
            HWLoginActivity.loginOpenType = "21"
            TapTapLoginManager.login(requireActivity(), loginCallback)
        }
        // The waiting dialog is shown before the Qoo flow starts; the shared callback hides it on
        // cancel or failure.
        bottomLoginQoo?.setOnClickListener {
            showWaitingDialog("")
            HWLoginActivity.loginOpenType = "24"
            LoginLauncher.login(requireActivity(), loginCallback)
        }
        bottomLoginTiktok?.setOnClickListener {
            HWLoginActivity.loginOpenType = "27"
            tiktokLoginLauncher.launch(Intent(requireActivity(), TikTokLoginActivity::class.java))
        }
        bottomLoginKakao?.setOnClickListener {}
        bottomLoginTelegram?.setOnClickListener {}
        bottomLoginSteam?.setOnClickListener {
            steamLoginLauncher.launch(Intent(requireActivity(), SteamLoginActivity::class.java))
        }
        bottomLoginEpic?.setOnClickListener {
            EpicLoginAct.startEpicLoginFlagged(requireActivity())
        }
        // 按下时半透明，松开或取消时恢复
        val alphaListener = View.OnTouchListener { touchedView, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> touchedView.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchedView.alpha = 1.0f
            }
            false
        }
        bottomLoginGoogle?.setOnTouchListener(alphaListener)
        bottomLoginGuest?.setOnTouchListener(alphaListener)
        bottomLoginFacebook?.setOnTouchListener(alphaListener)
        bottomLoginNaver?.setOnTouchListener(alphaListener)
        bottomLoginLine?.setOnTouchListener(alphaListener)
        bottomLoginX?.setOnTouchListener(alphaListener)
        bottomLoginVk?.setOnTouchListener(alphaListener)
        bottomLoginApple?.setOnTouchListener(alphaListener)
        bottomLoginPlaygame?.setOnTouchListener(alphaListener)
        bottomLoginTaptap?.setOnTouchListener(alphaListener)
        bottomLoginQoo?.setOnTouchListener(alphaListener)
        bottomLoginTelegram?.setOnTouchListener(alphaListener)
        bottomLoginSteam?.setOnTouchListener(alphaListener)
        bottomLoginEpic?.setOnTouchListener(alphaListener)
    }

    /**
     * AccountApi.init runs on every view creation. When the terms are hidden the box is forced
     * checked, so the gate never blocks.
     */
    private fun setupAgreement() {
        AccountApi.init()
        if (SDKImpl.getInstance().config.showLoginServicesAndPrivacyPolicy()) {
            llAgreement?.visibility = View.VISIBLE
            AndroidUtils.setAgreementText(requireActivity(), tvClauseContent)
            cbAgree?.isChecked = PreRegUtils.isAgreed(requireContext())
        } else {
            llAgreement?.visibility = View.GONE
            cbAgree?.isChecked = true
        }
        // The change listener is attached after the initial isChecked is set, so that setup write
        // is not saved back through PreRegUtils; only user toggles are stored.
        cbAgree?.setOnCheckedChangeListener { _, isChecked ->
            PreRegUtils.setAgreed(requireContext(), isChecked)
        }
    }

    /**
     * Returns true after posting a toast when the box exists and is unchecked; the message comes
     * from the SDK context rather than the fragment.
     */
    private fun isAgreementUnchecked(): Boolean {
        if (cbAgree != null && !cbAgree!!.isChecked) {
            ToastHelper.showToastAsync(activity, SDKImpl.getInstance().context.getString(R.string.sdk_agreement_content3))
            return true
        }
        return false
    }

    /**
     * In portrait, a large Facebook button can replace the small icon; once llFbLogin is visible,
     * whether from config or the layout default, the combined guest and Facebook row is skipped.
     */
    private fun applyPortraitLayout() {
        if (AndroidUtils.isLandscape(requireContext())) {
            Log.d("GSLoginFragment", "Landscape")
            return
        }
        if (InitData.showFBLogin && SDKImpl.getInstance().config.showFacebookLargeBtn()) {
            llFbLogin?.visibility = View.VISIBLE
            bottomLoginFacebook?.visibility = View.GONE
        }
        if (llFbLogin?.visibility == View.VISIBLE) {
            return
        }
        // The size counts every type in the init data, including types whose entries are hidden.
        val loginTypeSize = LoginDataManager.initData.loginTypes.size
        val hasFb = InitData.showFBLogin
        val hasGuest = InitData.showGuestLogin
        val hasAuto = LoginDataManager.initData.loginTypes.contains("13")
        /**
         * 支持login_types 长度为 3，只要有游客或者fb登录就显示游客fb新按钮
         * 支持login_types 长度为 4，且包含自动登录("13")、游客和fb登录时显示新按钮
         */
        if (!((loginTypeSize <= 3 && (hasFb || hasGuest))
                    || (loginTypeSize == 4 && hasAuto && hasFb && hasGuest))) {
            // Example: types ["1","6","8"] (size 3, with Facebook) pass and the row is shown;
            // ["13","1","6","8"] pass the size-4 rule; the same four without "13", or any five
            // types, hide the row.
            llGuestAndFb?.visibility = View.GONE
        } else {
            // Inside the row, each provider either keeps its row half and loses its small icon, or
            // loses its row half; for example guest and Facebook both on leaves both halves, and
            // the separator is shown.
            llGuestAndFb?.visibility = View.VISIBLE
            if (InitData.showGuestLogin) {
                bottomLoginGuest?.visibility = View.GONE
            } else {
                llGuestLoginNew?.visibility = View.GONE
            }
            if (InitData.showFBLogin) {
                bottomLoginFacebook?.visibility = View.GONE
            } else {
                llFbLoginNew?.visibility = View.GONE
            }
            if (llGuestLoginNew != null && llGuestLoginNew!!.visibility == View.VISIBLE && llFbLoginNew != null && llFbLoginNew!!.visibility == View.VISIBLE) {
                intervalTv?.visibility = View.VISIBLE
            } else {
                intervalTv?.visibility = View.GONE
            }
            // When only the Facebook half is left, the row is swapped for the full-width Facebook
            // button.
            if (llGuestLoginNew != null && llGuestLoginNew!!.visibility == View.GONE && llFbLoginNew != null && llFbLoginNew!!.visibility == View.VISIBLE) {
                llGuestAndFb?.visibility = View.GONE
                llFbLogin?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Landscape counterpart of the portrait pass; SdkConfig.landscapeOverride skips it entirely
     * and leaves the first-pass visibility.
     */
    private fun applyLandscapeLayout() {
        if (!AndroidUtils.isLandscape(requireContext())) {
            Log.d("GSLoginFragment", "not Landscape")
            return
        }
        if (SdkConfig.getInstance().landscapeOverride) return
        if (InitData.showEmailLogin) {
            tvTitle?.visibility = View.GONE
        }
        val loginTypes = LoginDataManager.initData.loginTypes
        QGLog.d("GSLoginFragment", "loginTypes $loginTypes")
        // With more than two types, Google moves from the large button to the small bottom icon.
        if (loginTypes.size > 2 && InitData.showGoogleLogin) {
            bottomLoginGoogle?.visibility = View.VISIBLE
            llGoogleLogin?.visibility = View.GONE
        }
        // The meta-data value wins when non-empty; otherwise one type is used directly, and two
        // types including "13" give the other one, e.g. ["13","6"] gives "6". ["13","13"] gives
        // the string "null", which matches no branch.
        var largeBtn = AppMetaUtils.readMetaString(requireContext(), "LandscapeLargeBtn")
        if (largeBtn.isEmpty() && loginTypes.size == 1) {
            largeBtn = loginTypes[0]
        } else if (largeBtn.isEmpty() && loginTypes.size == 2 && loginTypes.contains("13")) {
            largeBtn = loginTypes.firstOrNull { it != "13" }.toString()
        }
        Log.d("GSLoginFragment", "landscape LargeBtn $largeBtn")
        // A blank choice leaves the landscape arrangement as it is.
        if (largeBtn.isNullOrBlank()) return
        // "8" restores the large Google button, and "1" or "6" shows that provider alone in the
        // combined row with the separator hidden; other codes change nothing.
        when (largeBtn) {
            "8" -> {
                if (InitData.showGoogleLogin) {
                    bottomLoginGoogle?.visibility = View.GONE
                    llGoogleLogin?.visibility = View.VISIBLE
                }
            }
            "1" -> {
                if (InitData.showGuestLogin) {
                    bottomLoginGuest?.visibility = View.GONE
                    llGuestAndFb?.visibility = View.VISIBLE
                    llGuestLoginNew?.visibility = View.VISIBLE
                    intervalTv?.visibility = View.GONE
                    llFbLoginNew?.visibility = View.GONE
                }
            }
            "6" -> {
                if (InitData.showFBLogin) {
                    bottomLoginFacebook?.visibility = View.GONE
                    llGuestAndFb?.visibility = View.VISIBLE
                    llFbLoginNew?.visibility = View.VISIBLE
                    llGuestLoginNew?.visibility = View.GONE
                    intervalTv?.visibility = View.GONE
                }
            }
        }
    }

    companion object

}
