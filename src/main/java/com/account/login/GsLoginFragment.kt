/*
 * Runs the account login screen, which shows email login forms plus a set of third-party provider
 * buttons chosen by InitData flags and SdkConfig. onCreate registers the activity-result
 * launchers, and onCreateView inflates the layout, binds views, sets visibility and wires the
 * click handlers, in that order. A button click first passes the agreement check, records the
 * provider code in HWLoginActivity.loginOpenType, then starts either a provider helper or a
 * launcher-backed activity. Every provider outcome, whether from a helper callback or from a
 * launcher result, funnels into loginCallback, which logs and tracks it before handing it to the
 * host listener. Two child fragments for the email forms share one container, and currentChildTag
 * tracks which one is showing across recreation.
 */
package com.account.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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
import androidx.activity.result.ActivityResult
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
 * Also serves as the View.OnClickListener for the Google, guest and Facebook views; the other
 * provider buttons get their own lambdas in bindClickListeners.
 */
class GsLoginFragment : LoadingFragment(), View.OnClickListener {

    /**
     * Single sink for all provider results: helpers receive it at creation and the launcher result
     * handlers call it directly. Only codes "8" and "6" reach LoginTracker; every other code is
     * only logged and forwarded.
     */
    private val loginCallback: AbstractProviderLoginListener = object : AbstractProviderLoginListener() {
        // Forwards all five values unchanged. It does not close the waiting dialog, unlike the
        // failure and cancel paths.
        override fun onLoginSuccess(
            uid: String?, userName: String?, accessToken: String?,
            appToken: String?, type: String?,
        ) {
            Log.d("GSLoginFragment", "loginSuccessful $type")
            // The code is compared as a string, so a type of "08" or a null type matches neither
            // branch and is only logged.
            if (type == "8") {
                LoginTracker.trackGoogleSuccess()
            } else if (type == "6") {
                LoginTracker.trackFacebookSuccess()
            }
            // listener comes from the base class and may be null, in which case the result is
            // silently dropped after tracking.
            listener?.onThirdLoginSuccess(uid, userName, accessToken, appToken, type)
        }

        override fun onLoginFailed(type: String, message: String) {
            Log.d("GSLoginFragment", "loginError $message")
            if (type == "8") {
                LoginTracker.trackGoogleError(message)
            } else if (type == "6") {
                LoginTracker.trackFacebookError(message)
            }
            // Closes the dialog that onClick (Google) and onQooClick open before starting their
            // flows, so the screen is usable again.
            hideWaitingDialog()
            listener?.onLoginFailed(message)

        }

        // Same order as the failure path: track, close the waiting dialog, then tell the host.
        override fun onLoginCancel(type: String) {
            Log.d("GSLoginFragment", "loginCancel")
            if (type == "8") {
                LoginTracker.trackGoogleCancel()
            } else if (type == "6") {
                LoginTracker.trackFacebookCancel()
            }
            hideWaitingDialog()
            listener?.onLoginCancelled()
        }
    }
    private var logoImage: ImageView? = null

    private var titleText: TextView? = null
    private var facebookButton: View? = null
    private var naverButton: View? = null
    private var xButton: View? = null
    private var lineButton: View? = null
    private var vkButton: View? = null

    private var appleButton: View? = null
    private var tiktokButton: View? = null
    private var playGameButton: View? = null
    private var taptapButton: View? = null
    private var kakaoButton: View? = null
    private var telegramButton: View? = null
    private var steamButton: View? = null
    private var epicButton: View? = null
    private var googleLoginButton: View? = null
    private var qooButton: View? = null

    private var guestButton: View? = null

    private var googleLoginLayout: LinearLayout? = null
    private var fbLoginLayout: LinearLayout? = null
    private var guestLoginNewLayout: LinearLayout? = null
    private var guestAndFbLayout: LinearLayout? = null
    private var fbLoginNewLayout: LinearLayout? = null

    private var intervalText: TextView? = null
    private var emailPasswordLayout: LinearLayout? = null
    private var forgotRegistLayout: LinearLayout? = null
    private var loginIbLayout: LinearLayout? = null

    private var agreementLayout: LinearLayout? = null
    private var clauseText: TextView? = null
    private var agreeCheckBox: CheckBox? = null
    private var subTitle1: TextView? = null
    private var subTitle2: TextView? = null

    /**
     * Tag of the email form currently shown. It is restored in onCreate, written in
     * onSaveInstanceState, read by ensureChildFragments and updated by showChild.
     */
    private var currentChildTag: String = TAG_EMAIL_PASSWORD

    /**
     * Assigned in onCreate by registerActivityLaunchers; touching any of these before then throws
     * because they are lateinit.
     */
    private lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>
    private lateinit var lineLoginLauncher: ActivityResultLauncher<Intent>
    private lateinit var telegramLoginLauncher: ActivityResultLauncher<Intent>
    private lateinit var steamLoginLauncher: ActivityResultLauncher<Intent>
    private lateinit var vkLoginLauncher: ActivityResultLauncher<Intent>
    private lateinit var tiktokLoginLauncher: ActivityResultLauncher<Intent>

    /**
     * Each helper is built on first use and then reused. The Naver, Twitter and Line factories
     * call requireActivity, so first use must happen while the fragment is attached.
     */
    private val facebookHelper: FacebookLoginHelper by lazy { createFacebookHelper(this) }
    private val naverHelper: NaverLoginHelper by lazy { createNaverHelper(this) }
    private val twitterHelper: TwitterLoginHelper by lazy { createTwitterHelper(this) }
    private val lineHelper: LineLoginHelper by lazy { createLineHelper(this) }

    /**
     * Wires the shared loginCallback into a new helper; the lazy facebookHelper and the
     * companion's static method both go through here.
     */
    private fun createFacebookHelper(fragment: GsLoginFragment): FacebookLoginHelper {
        val instance = FacebookLoginHelper()
        instance.setListener(fragment.loginCallback)
        return instance
    }

    /**
     * Needs the host activity at creation, unlike the Facebook helper, which only takes the
     * listener.
     */
    private fun createNaverHelper(fragment: GsLoginFragment): NaverLoginHelper {
        val instance = NaverLoginHelper()
        instance.setCallback(fragment.requireActivity(), fragment.loginCallback)
        return instance
    }

    private fun createTwitterHelper(fragment: GsLoginFragment): TwitterLoginHelper {
        val instance = TwitterLoginHelper()
        instance.init(fragment.requireActivity(), fragment.loginCallback)
        return instance
    }

    private fun createLineHelper(fragment: GsLoginFragment): LineLoginHelper {
        val instance = LineLoginHelper()
        instance.init(fragment.requireActivity(), fragment.loginCallback)
        return instance
    }


    /**
     * The two tags name the email-password and email-code child fragments inside fl_container.
     * Each static factory returns a fresh helper, separate from the fragment's lazy instance.
     */
    companion object {
        private const val TAG_EMAIL_PASSWORD = "child_a"
        private const val TAG_EMAIL_CODE = "child_b"

        /** The helper factories above, for LoginHelperSupplier. */
        @JvmStatic
        fun createFacebookHelperStatic(fragment: GsLoginFragment): FacebookLoginHelper = fragment.createFacebookHelper(fragment)

        @JvmStatic
        fun createLineHelperStatic(fragment: GsLoginFragment): LineLoginHelper = fragment.createLineHelper(fragment)

        @JvmStatic
        fun createTwitterHelperStatic(fragment: GsLoginFragment): TwitterLoginHelper = fragment.createTwitterHelper(fragment)

        @JvmStatic
        fun createNaverHelperStatic(fragment: GsLoginFragment): NaverLoginHelper = fragment.createNaverHelper(fragment)
    }

    /**
     * Only the Twitter helper still uses the older request-code result path; the other providers
     * return through the launchers. When showTwitterLogin is false, the lazy helper is not touched
     * here, so it is never created by this call.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (InitData.showTwitterLogin) {
            twitterHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Handles only the views registered with this in bindClickListeners. Any other id falls
     * through the when without action, although the agreement check has already run.
     */
    override fun onClick(view: View) {
        // Stops here, after showing a toast, when the agreement box exists and is unchecked.
        if (isAgreementUnchecked()) return
        val id = view.id
        when (id) {
            R.id.ll_guest_login_new, R.id.bottom_login_guest -> {
                // The provider code is stored before the flow starts, and highlightLastLogin later
                // compares cached codes against the same values.
                HWLoginActivity.loginOpenType = "1"
                listener?.onGuestLogin()

            }

            R.id.bottom_login_facebook, R.id.ll_fb_login, R.id.ll_fb_login_new -> {
                HWLoginActivity.loginOpenType = "6"
                LoginTracker.trackFacebookClick()
                facebookHelper.login(this)
            }

            R.id.bottom_login_google, R.id.ll_google_login -> {
                HWLoginActivity.loginOpenType = "8"
                LoginTracker.trackGoogleClick()
                // The dialog is closed by loginCallback's failure or cancel path once SignInRouter
                // reports back.
                showWaitingDialog("")
                SignInRouter.loginWithLauncher(requireActivity(), googleSignInLauncher, loginCallback)
            }
        }
    }

    /**
     * Runs before onCreateView, so currentChildTag is set before ensureChildFragments reads it.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A recreated screen shows the form the user had chosen.
        currentChildTag = bundle?.getString("current_child_tag") ?: TAG_EMAIL_PASSWORD
        // Runs on every creation, including recreation after a configuration change.
        LoginTracker.onLoginStart()
        // AndroidX requires launchers to be registered before the fragment reaches the started
        // state, which is why this runs in onCreate.
        registerActivityLaunchers()
    }

    /**
     * The order matters: bindViews must fill the view fields before bindClickListeners and
     * setupAgreement use them, and highlightLastLogin searches the freshly inflated tree for its
     * flag.
     */
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        Log.d("GSLoginFragment", "onCreateView")
        val inflate =
            layoutInflater.inflate(R.layout.hw_fragment_login_email_code, viewGroup, false)
        bindViews(inflate)
        bindClickListeners()
        setupAgreement()
        highlightLastLogin(inflate)
        return inflate
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(status: StatusInfo) {
    }

    /**
     * Pairs with the read in onCreate under the same key, so the chosen email form survives
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("current_child_tag", currentChildTag)
    }

    override fun onStop() {
        Log.d("GSLoginFragment", "onStop")
        super.onStop()
    }

    /**
     * Each launcher uses the generic StartActivityForResult contract and routes the ActivityResult
     * to its own handler below.
     */
    private fun registerActivityLaunchers() {
        googleSignInLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onGoogleSignInResult(result) }

        lineLoginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onLineResult(result) }

        telegramLoginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onTelegramResult(result) }

        steamLoginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onSteamResult(result) }

        vkLoginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onVkResult(result) }

        tiktokLoginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onTiktokResult(result) }
    }

    /**
     * Hands the returned intent, which may be null, to SignInRouter. The resultCode is not
     * inspected here.
     */
    private fun onGoogleSignInResult(result: ActivityResult) {
        SignInRouter.handleIntent(requireActivity(), result.data)
    }

    /**
     * Reuses the helper's request-code style entry point, passing a fixed request code together
     * with the launcher's resultCode and data.
     */
    private fun onLineResult(result: ActivityResult) {
        lineHelper.onActivityResult(1, result.resultCode, result.data)
    }

    /**
     * RESULT_OK is success, 0 (Activity.RESULT_CANCELED) is cancel, and any other code is a
     * failure carrying the "error" extra, or an empty message when there is no data. The
     * access-token slot gets the text "null" and the app-token slot is empty.
     */
    private fun onTelegramResult(result: ActivityResult) {
        val data = result.data
        val errorMessage = data?.getStringExtra("error") ?: ""
        if (result.resultCode == Activity.RESULT_OK) {
            val uid = result.data?.getStringExtra("uid")
            val name = result.data?.getStringExtra("name")
            loginCallback.onLoginSuccess(uid, name, "null", "", "32")
        } else if (result.resultCode == 0) {
            loginCallback.onLoginCancel("32")
        } else {
            loginCallback.onLoginFailed("32", errorMessage)
        }
    }

    /**
     * Only the "token" extra is read on success. The uid slot receives the text "null", so the
     * token is the only account data passed on for code "39".
     */
    private fun onSteamResult(result: ActivityResult) {
        val data = result.data
        val errorMessage = data?.getStringExtra("error") ?: ""
        if (result.resultCode == Activity.RESULT_OK) {
            val token = result.data?.getStringExtra("token")
            loginCallback.onLoginSuccess("null", "", token, "", "39")
        } else if (result.resultCode == 0) {
            loginCallback.onLoginCancel("39")
        } else {
            loginCallback.onLoginFailed("39", errorMessage)
        }
    }

    /**
     * Same result-code split as the Telegram handler, under code "14".
     */
    private fun onVkResult(result: ActivityResult) {
        val data = result.data
        val errorMessage = data?.getStringExtra("error") ?: ""
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing uid extra yields -1, which is sent as "-1". If data itself is null, uid is
            // null and toString gives "null".
            val uid = result.data?.getLongExtra("uid", -1L)
            val token = result.data?.getStringExtra("token")
            loginCallback.onLoginSuccess(uid.toString(), "", token, "", "14")
        } else if (result.resultCode == 0) {
            loginCallback.onLoginCancel("14")
        } else {
            loginCallback.onLoginFailed("14", errorMessage)
        }
    }

    /**
     * Passes the code verifier in the appToken slot, next to the access token, under code "27".
     */
    private fun onTiktokResult(result: ActivityResult) {
        val data = result.data
        val errorMessage = data?.getStringExtra("error") ?: ""
        if (result.resultCode == Activity.RESULT_OK) {
            val accessToken = result.data?.getStringExtra("Access_Token")
            val codeVerifier = result.data?.getStringExtra("Code_Verifier")
            loginCallback.onLoginSuccess("null", "", accessToken, codeVerifier, "27")
        } else if (result.resultCode == 0) {
            loginCallback.onLoginCancel("27")
        } else {
            loginCallback.onLoginFailed("27", errorMessage)
        }
    }

    /**
     * Portrait only. It rearranges the Facebook and guest entries between small buttons, a
     * combined row (guestAndFbLayout) and the large Facebook row, based on flags set earlier in
     * bindViews.
     */
    private fun updateLoginButtons() {
        val context = requireContext()
        val isLandscape = AndroidUtils.isLandscape(context)
        if (isLandscape) {
            Log.d("GSLoginFragment", "Landscape")
            return
        }
        // When the config asks for a large Facebook button, the large row replaces the small one,
        // and the combined-row logic below is skipped.
        if (InitData.showFBLogin && SDKImpl.getInstance()
                .getConfig().showFacebookLargeBtn()
        ) {
            fbLoginLayout?.visibility = View.VISIBLE
            facebookButton?.visibility = View.GONE
        }
        // This reads the row's current visibility, which the inflated layout may already have set
        // even when the branch above did not run.
        val largeFbVisible = fbLoginLayout?.visibility == View.VISIBLE
        if (!largeFbVisible) {
            val loginSize = LoginDataManager.initData.loginTypes.size
            val showFB = InitData.showFBLogin
            val showGuest = InitData.showGuestLogin
            val contains = LoginDataManager.initData.loginTypes.contains("13")

            // Examples: 3 login types with Facebook on gives the combined row. 4 types that
            // include "13", with both Facebook and guest on, also qualifies. 4 types without "13"
            // does not.
            if ((loginSize <= 3 && (showFB || showGuest)) || (loginSize == 4 && contains && showFB && showGuest)) {
                guestAndFbLayout?.visibility = View.VISIBLE
                // Inside the combined row, each enabled provider drops its small button, and each
                // disabled provider drops its row entry, so each provider appears only once.
                if (InitData.showGuestLogin) {
                    guestButton?.visibility = View.GONE
                } else {
                    guestLoginNewLayout?.visibility = View.GONE
                }
                if (InitData.showFBLogin) {
                    facebookButton?.visibility = View.GONE
                } else {
                    fbLoginNewLayout?.visibility = View.GONE
                }
                // The separator is shown only when both entries remain in the row.
                val fbLoginVisible = fbLoginNewLayout?.visibility == View.VISIBLE
                val guestLoginVisible = guestLoginNewLayout?.visibility == View.VISIBLE
                if (guestLoginVisible && fbLoginVisible) {
                    intervalText?.visibility = View.VISIBLE
                } else {
                    intervalText?.visibility = View.GONE
                }

                // Example: guest off and Facebook on leaves only the Facebook entry, so the
                // combined row is replaced by the large Facebook row.
                if (guestLoginNewLayout?.visibility == View.GONE && fbLoginNewLayout?.visibility == View.VISIBLE) {
                    guestAndFbLayout?.visibility = View.GONE
                    fbLoginLayout?.visibility = View.VISIBLE
                }

            } else {
                guestAndFbLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Landscape only. Unless SdkConfig.landscapeOverride is set, it picks at most one provider
     * for a large button.
     */
    private fun updateLandscapeButtons() {
        val context = requireContext()
        val isLandscape = AndroidUtils.isLandscape(context)
        if (!isLandscape) {
            Log.d("GSLoginFragment", "not Landscape")
            return
        }

        // With the override set, nothing below runs and the landscape layout keeps what bindViews
        // set.
        val landscapeOverride = SdkConfig.getInstance().landscapeOverride
        if (!landscapeOverride) {
            if (InitData.showEmailLogin) {
                titleText?.visibility = View.GONE
            }

            // With more than two login types, Google shrinks to its small button; it can be
            // enlarged again below if it is the chosen platform.
            val loginTypes = LoginDataManager.initData.loginTypes
            QGLog.d("GSLoginFragment", "loginTypes $loginTypes")
            if (loginTypes.size > 2 && InitData.showGoogleLogin) {
                googleLoginButton?.visibility = View.VISIBLE
                googleLoginLayout?.visibility = View.GONE
            }

            // The manifest meta value LandscapeLargeBtn, when present, always decides the
            // platform. Without it, the choice comes from loginTypes.
            val landScapeBtn = AppMetaUtils.readMetaString(requireContext(), "LandscapeLargeBtn")
            var loginPlatform = ""
            // Examples: ["8"] gives "8", ["13","6"] gives "6", and ["6","8"] gives an empty
            // string, so no large button. If both entries are "13", toString of null gives "null",
            // which matches no branch.
            if (landScapeBtn.isEmpty() && loginTypes.size == 1) {
                loginPlatform = loginTypes[0]
            } else if (landScapeBtn.isEmpty() && loginTypes.size == 2) {
                if (loginTypes.contains("13")) {
                    loginPlatform = loginTypes.firstOrNull { it != "13" }.toString()
                }
            } else {
                loginPlatform = landScapeBtn
            }
            Log.d("GSLoginFragment", "landscape LargeBtn $loginPlatform")
            // A chosen code is acted on only if its InitData flag is also on; codes other than
            // "8", "6" and "1" change nothing.
            if (loginPlatform.isNotBlank()) {
                when (loginPlatform) {
                    "8" -> {
                        if (InitData.showGoogleLogin) {
                            googleLoginButton?.visibility = View.GONE
                            googleLoginLayout?.visibility = View.VISIBLE
                        }
                    }

                    "6" -> {
                        if (InitData.showFBLogin) {
                            facebookButton?.visibility = View.GONE
                            guestAndFbLayout?.visibility = View.VISIBLE
                            fbLoginNewLayout?.visibility = View.VISIBLE
                            guestLoginNewLayout?.visibility = View.GONE
                            intervalText?.visibility = View.GONE
                        }
                    }

                    "1" -> {
                        if (InitData.showGuestLogin) {
                            guestButton?.visibility = View.GONE
                            guestAndFbLayout?.visibility = View.VISIBLE
                            guestLoginNewLayout?.visibility = View.VISIBLE
                            intervalText?.visibility = View.GONE
                            fbLoginNewLayout?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    // Shows the "last login" marker on the button of the last used login type.
    private fun highlightLastLogin(view: View) {
        // Does nothing unless the ShowLastLogin manifest meta boolean is true.
        if (!AppMetaUtils.readMetaBoolean(
                requireContext(),
                "ShowLastLogin"
            )
        ) return
        val lastLoginType =
            LastLoginManager.getCachedInfo().lastOpenType
        if ("" == lastLoginType) {
            return
        }

        // Codes "13" and "1" (the guest code set in onClick) get no marker, and neither does any
        // code missing from the when below.
        if (lastLoginType == "13" || lastLoginType == "1") {
            return
        }

        val flagId: Int
        when (lastLoginType) {
            "6" -> flagId =
                R.id.flag_last_login_fb

            "8" -> flagId =
                R.id.flag_last_login_google

            "11" -> flagId =
                R.id.flag_last_login_line

            "14" -> flagId =
                R.id.flag_last_login_vk

            "24" -> flagId =
                R.id.flag_last_login_qoo

            "16" -> flagId =
                R.id.flag_last_login_apple

            "33" -> flagId =
                R.id.flag_last_login_epic

            "27" -> flagId =
                R.id.flag_last_login_tk

            "17" -> flagId =
                R.id.flag_last_login_playgame

            "21" -> flagId =
                R.id.flag_last_login_taptap

            "31" -> flagId =
                R.id.flag_last_login_kakao

            "9" -> flagId =
                R.id.flag_last_login_naver

            "10" -> flagId =
                R.id.flag_last_login_x

            "32" -> flagId =
                R.id.flag_last_login_telegram

            else -> return
        }
        // The lookup is null-safe, so a layout without that flag view shows nothing.
        val flagView = view.findViewById<View>(flagId)

        flagView?.visibility = View.VISIBLE
    }

    /**
     * Caches the views, then applies visibility in layers: InitData flags first, then the portrait
     * and landscape rearrangements, which override those flags, and finally the child forms.
     */
    private fun bindViews(view: View) {
        subTitle1 = view.findViewById<TextView?>(R.id.tv_sub_title_1)
        subTitle2 = view.findViewById<TextView?>(R.id.tv_sub_title_2)
        logoImage = view.findViewById<ImageView?>(R.id.iv_login_logo)
        titleText = view.findViewById<TextView?>(R.id.tv_title)
        facebookButton = view.findViewById<View?>(R.id.bottom_login_facebook)
        naverButton = view.findViewById<View?>(R.id.bottom_login_naver)
        xButton = view.findViewById<View?>(R.id.bottom_login_x)
        lineButton = view.findViewById<View?>(R.id.bottom_login_line)
        vkButton = view.findViewById<View?>(R.id.bottom_login_vk)
        appleButton = view.findViewById<View?>(R.id.bottom_login_apple)
        playGameButton = view.findViewById<View?>(R.id.bottom_login_playgame)
        taptapButton = view.findViewById<View?>(R.id.bottom_login_taptap)
        qooButton = view.findViewById<View?>(R.id.bottom_login_qoo)
        tiktokButton = view.findViewById<View?>(R.id.bottom_login_tiktok)
        kakaoButton = view.findViewById<View?>(R.id.bottom_login_kakao)
        telegramButton = view.findViewById<View?>(R.id.bottom_login_telegram)
        steamButton = view.findViewById<View?>(R.id.bottom_login_steam)
        epicButton = view.findViewById<View?>(R.id.bottom_login_epic)
        googleLoginButton = view.findViewById<View?>(R.id.bottom_login_google)
        guestButton = view.findViewById<View?>(R.id.bottom_login_guest)
        googleLoginLayout = view.findViewById<LinearLayout?>(R.id.ll_google_login)
        fbLoginLayout = view.findViewById<LinearLayout?>(R.id.ll_fb_login)
        guestLoginNewLayout = view.findViewById<LinearLayout?>(R.id.ll_guest_login_new)
        guestAndFbLayout = view.findViewById<LinearLayout?>(R.id.ll_guest_and_fb)
        fbLoginNewLayout = view.findViewById<LinearLayout?>(R.id.ll_fb_login_new)
        intervalText = view.findViewById<TextView?>(R.id.interval_tv)
        emailPasswordLayout = view.findViewById<LinearLayout?>(R.id.email_password_layout)
        forgotRegistLayout = view.findViewById<LinearLayout?>(R.id.ll_forgot_regist)
        loginIbLayout = view.findViewById<LinearLayout?>(R.id.layout_login_ib)
        clauseText = view.findViewById<TextView?>(R.id.tv_clause_content)
        agreeCheckBox = view.findViewById<CheckBox?>(R.id.cb_agree)
        agreementLayout = view.findViewById<LinearLayout?>(R.id.ll_agreement)
        // The exit button shares onBackPressed with the back key, so both track, clear login data
        // and notify the host.
        view.findViewById<View?>(R.id.ib_exit)
            ?.setOnClickListener(View.OnClickListener { v: View? -> this.onBackPressed() })

        // Optional background drawables, looked up by name.
        val bgResId = resources.getIdentifier(
            "bg_login_hw",
            "drawable",
            requireActivity().packageName
        )
        // getIdentifier returns 0 when no drawable has that name, so the layout's own background
        // stays.
        if (bgResId != 0) {
            view.findViewById<FrameLayout>(R.id.frame_login)
                ?.setBackgroundResource(bgResId)
        }
        // With email login off, the email form and its links are hidden, and bg_automatic_hw, if
        // present, replaces the background set just above.
        if (!InitData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            forgotRegistLayout?.visibility = View.GONE
            val bgResId = resources.getIdentifier(
                "bg_automatic_hw",
                "drawable",
                requireActivity().packageName
            )
            if (bgResId != 0) {
                view.findViewById<FrameLayout>(R.id.frame_login)
                    ?.setBackgroundResource(bgResId)
            }

        }
        // The logo and the title are exclusive: exactly one of them is visible, depending on
        // showLogo.
        logoImage?.visibility =
            if (SdkConfig.getInstance().showLogo) View.VISIBLE else View.GONE
        titleText?.visibility =
            if (SdkConfig.getInstance().showLogo) View.GONE else View.VISIBLE
        googleLoginLayout?.visibility =
            if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        guestButton?.visibility =
            if (InitData.showGuestLogin) View.VISIBLE else View.GONE
        xButton?.visibility =
            if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        facebookButton?.visibility =
            if (InitData.showFBLogin) View.VISIBLE else View.GONE
        naverButton?.visibility =
            if (InitData.showNaverLogin) View.VISIBLE else View.GONE
        lineButton?.visibility =
            if (InitData.showLineLogin) View.VISIBLE else View.GONE
        vkButton?.visibility =
            if (InitData.showVKLogin) View.VISIBLE else View.GONE
        appleButton?.visibility =
            if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        playGameButton?.visibility =
            if (InitData.showPlayGameLogin) View.VISIBLE else View.GONE
        taptapButton?.visibility =
            if (InitData.showTapTapLogin) View.VISIBLE else View.GONE
        qooButton?.visibility =
            if (InitData.showQooLogin) View.VISIBLE else View.GONE
        tiktokButton?.visibility =
            if (InitData.showTiktok) View.VISIBLE else View.GONE
        kakaoButton?.visibility =
            if (InitData.showKaKaoLogin) View.VISIBLE else View.GONE
        telegramButton?.visibility =
            if (InitData.showTelegramLogin) View.VISIBLE else View.GONE
        steamButton?.visibility =
            if (InitData.showSteamLogin) View.VISIBLE else View.GONE
        epicButton?.visibility =
            if (InitData.showEpicLogin) View.VISIBLE else View.GONE
        // These must follow the per-flag visibility lines because they read and override the
        // results; ensureChildFragments also needs currentChildTag, which onCreate already
        // restored.
        updateLoginButtons()
        updateLandscapeButtons()
        ensureChildFragments()
    }

    /**
     * Two routes are in use: some views call onClick through this, and the rest call dedicated
     * handlers, each of which runs its own agreement check, if it has one.
     */
    private fun bindClickListeners() {
        googleLoginLayout?.setOnClickListener(this)
        googleLoginButton?.setOnClickListener(this)
        guestButton?.setOnClickListener(this)
        guestLoginNewLayout?.setOnClickListener(this)
        facebookButton?.setOnClickListener(this)
        fbLoginLayout?.setOnClickListener(this)
        fbLoginNewLayout?.setOnClickListener(this)
        playGameButton?.setOnClickListener { onPlayGameClick() }
        naverButton?.setOnClickListener { onNaverClick() }
        xButton?.setOnClickListener { onXClick() }
        lineButton?.setOnClickListener { onLineClick() }
        vkButton?.setOnClickListener { onVkClick() }
        appleButton?.setOnClickListener { onAppleClick() }
        taptapButton?.setOnClickListener { onTaptapClick() }
        qooButton?.setOnClickListener { onQooClick() }
        tiktokButton?.setOnClickListener { onTiktokClick() }
        // Kakao and Telegram buttons have no click action here.
        kakaoButton?.setOnClickListener { }
        telegramButton?.setOnClickListener { }
        steamButton?.setOnClickListener { onSteamClick() }
        epicButton?.setOnClickListener { onEpicClick() }
        subTitle1?.setOnClickListener { onEmailPasswordTabClick() }
        subTitle2?.setOnClickListener { onEmailCodeTabClick() }

        // One shared listener instance is attached to the buttons listed below.
        val alphaListener = View.OnTouchListener { v, event -> onButtonTouch(v, event) }

        googleLoginButton?.setOnTouchListener(alphaListener)
        guestButton?.setOnTouchListener(alphaListener)
        facebookButton?.setOnTouchListener(alphaListener)
        naverButton?.setOnTouchListener(alphaListener)
        lineButton?.setOnTouchListener(alphaListener)

        xButton?.setOnTouchListener(alphaListener)
        vkButton?.setOnTouchListener(alphaListener)
        appleButton?.setOnTouchListener(alphaListener)
        playGameButton?.setOnTouchListener(alphaListener)
        taptapButton?.setOnTouchListener(alphaListener)
        qooButton?.setOnTouchListener(alphaListener)

        telegramButton?.setOnTouchListener(alphaListener)
        steamButton?.setOnTouchListener(alphaListener)
        epicButton?.setOnTouchListener(alphaListener)

    }

    // Dims a button while it is pressed.
    private fun onButtonTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> view.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1.0f
        }
        // Returning false leaves the event unconsumed, so the view still delivers its click to the
        // listener.
        return false
    }

    /**
     * When the policy text is hidden, the box is forced to checked, so isAgreementUnchecked never
     * blocks a login.
     */
    private fun setupAgreement() {
        AccountApi.init()

        if (SDKImpl.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            AndroidUtils.setAgreementText(requireActivity(), clauseText)
            // The saved choice is restored before the listener is attached, so restoring it does
            // not write it back to prefs.
            agreeCheckBox?.isChecked = AgreementPrefs.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            // This forced value is also set before the listener exists, so it is not persisted as
            // the user's agreement.
            agreeCheckBox?.isChecked = true
        }

        // From here on, every toggle by the user is saved to AgreementPrefs immediately.
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            AgreementPrefs.setAgreed(requireContext(), isChecked)
        }
    }

    /**
     * Public, so other code can use the same check. A null box, before bindViews runs or with no
     * box in the layout, counts as agreed.
     */
    fun isAgreementUnchecked(): Boolean {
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
     * Ensures the email-password form exists in fl_container, then shows only the child whose tag
     * matches currentChildTag and hides the other.
     */
    private fun ensureChildFragments() {
        val childManager = childFragmentManager
        val passwordForm = childManager.findFragmentByTag(TAG_EMAIL_PASSWORD)
        val fragmentTransaction = childManager.beginTransaction()
        // After recreation, the fragment manager restores the children itself, so the form is
        // added only on a first creation.
        if (passwordForm == null) {
            fragmentTransaction.add(R.id.fl_container, EmailPasswordLoginFragment(), TAG_EMAIL_PASSWORD)
        }
        // These lookups run before the commit, so a form added just above is not found here. It
        // appears because newly added fragments are visible by default.
        val passwordChild = childManager.findFragmentByTag(TAG_EMAIL_PASSWORD)
        val codeChild = childManager.findFragmentByTag(TAG_EMAIL_CODE)
        if (passwordChild != null) {
            if (currentChildTag == TAG_EMAIL_PASSWORD) {
                fragmentTransaction.show(passwordChild)
            } else {
                fragmentTransaction.hide(passwordChild)
            }
        }
        if (codeChild != null) {
            if (currentChildTag == TAG_EMAIL_CODE) {
                fragmentTransaction.show(codeChild)
            } else {
                fragmentTransaction.hide(codeChild)
            }
        }
        // The synchronous commit means the children can be found by tag as soon as this returns.
        // The state-loss variant avoids an exception if it runs after the state is saved.
        fragmentTransaction.commitNowAllowingStateLoss()
    }

    /**
     * Switches the visible email form. The form is created lazily on first request, and the switch
     * is recorded in currentChildTag.
     */
    fun showChild(tag: String, animated: Boolean = false) {
        // Choosing the form already shown does nothing, including the animation.
        if (currentChildTag == tag) {
            QGLog.d("GSLoginFragment", "showChild $tag")
            return
        }

        val childManager = childFragmentManager
        val transaction = childManager.beginTransaction()
        val currentChild = childManager.findFragmentByTag(currentChildTag)
        // An unknown tag returns here, before any change, and the opened transaction is dropped
        // without a commit.
        val nextChild = childManager.findFragmentByTag(tag) ?: when (tag) {
            TAG_EMAIL_PASSWORD -> EmailPasswordLoginFragment()
            TAG_EMAIL_CODE -> EmailCodeLoginFragment()
            else -> null
        } ?: return

        // A second lookup decides whether nextChild is new; an existing fragment is only shown,
        // never added twice.
        if (childManager.findFragmentByTag(tag) == null) {
            transaction.add(R.id.fl_container, nextChild, tag)
        }

        if (animated) {
            transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        }

        if (currentChild != null) {
            transaction.hide(currentChild)
        }

        transaction.show(nextChild)
        // This commit is asynchronous, unlike the one in ensureChildFragments, so the switch
        // appears on the next main-thread pass.
        transaction.commitAllowingStateLoss()
        // Updated right away rather than when the commit runs, so a save that happens in between
        // still records the new tag.
        currentChildTag = tag
    }

    /**
     * Returns true to mark the back action as handled. The login data is cleared before the host
     * is told the screen closed.
     */
    override fun onBackPressed(): Boolean {
        LoginTracker.trackLoginBack()
        LoginDataManager.clear()
        listener?.onLoginClosed()
        return true
    }

    /**
     * PlayGamesManager reports back through loginCallback, as the helpers do.
     */
    private fun onPlayGameClick() {
        if (isAgreementUnchecked()) return
        HWLoginActivity.loginOpenType = "17"
        PlayGamesManager.signIn(
            requireActivity(),
            loginCallback
        )

    }

    private fun onNaverClick() {
        if (isAgreementUnchecked()) return
        HWLoginActivity.loginOpenType = "9"
        val fragmentActivity = getActivity()
        naverHelper.login(fragmentActivity)
    }

    private fun onXClick() {
        if (isAgreementUnchecked()) return
        HWLoginActivity.loginOpenType = "10"
        val activity = getActivity()
        twitterHelper.login(activity)
    }

    private fun onLineClick() {
        if (isAgreementUnchecked()) return
        HWLoginActivity.loginOpenType = "11"
        val fragmentActivity = getActivity()
        // The Line helper receives lineLoginLauncher, so its result arrives in onLineResult.
        lineHelper.login(fragmentActivity, lineLoginLauncher)
    }

    private fun onVkClick() {
        if (isAgreementUnchecked()) return
        HWLoginActivity.loginOpenType = "14"
        // The result comes back to onVkResult through vkLoginLauncher.
        val intent = Intent(requireActivity(), VKLoginHelper::class.java)
        vkLoginLauncher.launch(intent)
    }

    private fun onAppleClick() {
        Log.d("GSLoginFragment", "appleLogin")

        if (isAgreementUnchecked()) return
        HWLoginActivity.loginOpenType = "16"
        // If the fragment is detached, activity is null and the click does nothing.
        activity?.let { AppleLoginHelper.login(it,loginCallback) }
    }

    private fun onTaptapClick() {
        HWLoginActivity.loginOpenType = "21"
        TapTapLoginManager.login(
            requireActivity(),
            loginCallback
        )
    }

    private fun onQooClick() {
        // This dialog is closed by loginCallback on failure or cancel.
        showWaitingDialog("")
        HWLoginActivity.loginOpenType = "24"
        LoginLauncher.login(requireActivity(), loginCallback)
    }

    private fun onTiktokClick() {
        HWLoginActivity.loginOpenType = "27"
        val intent = Intent(requireActivity(), TikTokLoginActivity::class.java)
        // The result, including the code verifier, returns through onTiktokResult.
        tiktokLoginLauncher.launch(intent)
    }

    private fun onSteamClick() {
        val intent = Intent(requireActivity(), SteamLoginActivity::class.java)
        steamLoginLauncher.launch(intent)
    }

    private fun onEpicClick() {
        // The flow starts from the activity here, and no launcher in this fragment receives its
        // result.
        EpicLoginAct.startEpicLoginFlagged(requireActivity())
    }

    /**
     * The tab's background highlight moves even when showChild returns early because this form is
     * already showing.
     */
    private fun onEmailPasswordTabClick() {
        showChild(TAG_EMAIL_PASSWORD, false)
        subTitle1?.setBackgroundResource(R.drawable.gs_bg_login_child_title_selected_btn1)
        subTitle2?.background = null
    }

    private fun onEmailCodeTabClick() {
        showChild(TAG_EMAIL_CODE, false)
        subTitle1?.background = null
        subTitle2?.setBackgroundResource(R.drawable.gs_bg_login_child_title_selected_btn2)
    }
}
