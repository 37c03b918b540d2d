/*
 * Shows the signed-in user's account center: profile, linked third-party accounts, policy links,
 * notification switch and side menu, with each row shown or hidden by SDK config, init data and
 * manifest meta-data. onCreate leaves at once if nobody is signed in. Otherwise bindViews wires
 * the static rows synchronously, then a posted block runs setupSideMenu, updateLoginOptions and
 * the presenter's user-info fetch. updateLoginOptions runs again after login-related activity
 * results and on "action.userinfo_update" events, so every row must be safe to rebuild. Clicks go
 * through small listener classes that map an int action id to a method of this activity.
 */
package com.torrora.android.sdk.user.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.activity.DMAOptionUserCenterActivity
import com.torrora.android.sdk.activity.WebActivity
import com.torrora.android.sdk.dma.DMAOptionUI2ConfigActivity
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.innerbean.toMap
import com.torrora.android.sdk.innerbean.BindItem
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.switchaccount.SwitchAccountActivity
import com.torrora.android.sdk.user.BindPhoneActivity
import com.torrora.android.sdk.user.UnBindPhoneActivity
import com.account.login.UserInfoFetcher
import com.account.login.DialogHelper
import com.account.login.LoginDataManager
import com.account.login.SwitchAccountEventLogger
import com.account.login.GooglePayManager
import com.account.login.SdkEventHandler
import com.account.login.SdkConfig
import com.account.login.CallbackRegistry
import com.account.login.ThirdPartyBindManager
import com.account.login.AccountApi
import com.account.login.AssetsUtils
import com.account.login.RegionHelper
import com.account.login.ConnectManager
import com.account.login.StatusInfo
import np.NPSecureUtils
import org.json.JSONObject

/**
 * 账户中心页面。
 */
class UserCenterActivity : MvpBaseActivity<UserInfoFetcher>(), UserInfoFetcher.UserInfoView {

    /**
     * View references filled by bindViews; findViewById returns null for an id the layout lacks,
     * so every use goes through a safe call.
     */
    private var agreementLayout: LinearLayout? = null
    private var serviceLayout: LinearLayout? = null
    private var privacyLayout: LinearLayout? = null
    private var opPolicyLayout: LinearLayout? = null
    private var notificationLayout: LinearLayout? = null
    private var notificationCheckBox: CheckBox? = null
    private var userHeadView: ImageView? = null
    private var accountCenterLayout: LinearLayout? = null
    private var logoutView: TextView? = null
    private var trashAccountLayout: LinearLayout? = null
    private var roleIdView: TextView? = null
    private var copyRoleIdView: TextView? = null
    private var roleIdLayout: LinearLayout? = null
    private var googleAccountLayout: LinearLayout? = null
    private var taptapAccountLayout: LinearLayout? = null
    private var naverAccountLayout: LinearLayout? = null
    private var facebookAccountLayout: LinearLayout? = null
    private var appleAccountLayout: LinearLayout? = null
    private var epicAccountLayout: LinearLayout? = null
    private var steamAccountLayout: LinearLayout? = null
    private var emailAccountLayout: LinearLayout? = null
    private var phoneAccountLayout: LinearLayout? = null
    private var twitterAccountLayout: LinearLayout? = null
    private var lineAccountLayout: LinearLayout? = null
    private var vkAccountLayout: LinearLayout? = null
    private var playAccountLayout: LinearLayout? = null
    private var accountSideLayout: LinearLayout? = null
    private var userSideLayout: LinearLayout? = null
    private var gameSideLayout: LinearLayout? = null
    private var giftSideLayout: LinearLayout? = null
    private var redeemSideLayout: LinearLayout? = null
    private var customServiceLayout: LinearLayout? = null
    private var bindStatusView: TextView? = null
    private var nickNameView: TextView? = null
    private var walletBalanceView: TextView? = null
    private var userIdView: TextView? = null

    companion object {
        /**
         * Process-wide cache for isFirebaseAvailable: null means not yet checked, and after the
         * first check every instance reuses the answer.
         */
        private var firebaseAvailable: Boolean? = null

        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, UserCenterActivity::class.java))
            // Tells the SDK the user center changed state; finish() makes the same call again, so
            // one open and close reports twice.
            SDKImpl.getInstance().onUserCenterStateChanged(activity)
        }

        /** Opens the screen only; LoginActions.openUserCenter tells the SDK itself. */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, UserCenterActivity::class.java))
        }

        private fun openCustomerService(view: View) {
            // Both companion handlers forward to the same registered customer-service callback and
            // ignore the view.
            CallbackRegistry.getCustomerServiceCallback().onCustomerServiceClicked()
        }

        private fun openCustomerServiceChat(view: View) {
            CallbackRegistry.getCustomerServiceCallback().onCustomerServiceClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_accountcenter)
        // Without user data the screen cannot be filled, so it toasts and finishes before any view
        // is bound; the finish override still notifies the SDK.
        if (LoginDataManager.instance.userData == null) {
            Log.d("GSUserCenterAct", "authToken is null")
            showToast(R.string.gs_common_msg_please_login)
            finish()
            return
        }
        bindViews()
        // Posted work runs only after the layout is attached and is skipped if the activity is
        // already finishing; bindViews must run first because these steps use the fields it fills.
        runWhenViewReady {
            setupSideMenu()
            updateLoginOptions()
            presenter.fetchUserInfo()
        }
    }

    // ========================== 初始化 ==========================

    private fun bindViews() {
        agreementLayout = findViewById<LinearLayout>(R.id.ll_agreement)
        serviceLayout = findViewById<LinearLayout>(R.id.ll_service)
        privacyLayout = findViewById<LinearLayout>(R.id.ll_privacy)
        opPolicyLayout = findViewById<LinearLayout>(R.id.ll_yunying)
        notificationLayout = findViewById<LinearLayout>(R.id.ll_notification)
        notificationCheckBox = findViewById<CheckBox>(R.id.cb_notification)
        userHeadView = findViewById(R.id.account_center_user_head)
        accountCenterLayout = findViewById(R.id.account_center)
        logoutView = findViewById(R.id.tv_logoutAccount)
        trashAccountLayout = findViewById(R.id.ll_trash)
        roleIdView = findViewById(R.id.tv_accountCenter_role_id)
        copyRoleIdView = findViewById(R.id.tv_accountCenter_copy)
        roleIdLayout = findViewById(R.id.accountCenter_role_id)
        googleAccountLayout = findViewById(R.id.accountCenter_google)
        taptapAccountLayout = findViewById(R.id.accountCenter_taptap)
        naverAccountLayout = findViewById(R.id.accountCenter_naver)
        facebookAccountLayout = findViewById(R.id.accountCenter_facebook)
        appleAccountLayout = findViewById(R.id.accountCenter_apple)
        epicAccountLayout = findViewById(R.id.accountCenter_epic)
        steamAccountLayout = findViewById(R.id.accountCenter_steam)
        emailAccountLayout = findViewById(R.id.accountCenter_email)
        phoneAccountLayout = findViewById(R.id.accountCenter_phone)
        twitterAccountLayout = findViewById(R.id.accountCenter_twitter)
        lineAccountLayout = findViewById(R.id.accountCenter_line)
        vkAccountLayout = findViewById(R.id.accountCenter_vk)
        playAccountLayout = findViewById(R.id.accountCenter_play)
        accountSideLayout = findViewById<LinearLayout>(R.id.ll_account_side)
        userSideLayout = findViewById<LinearLayout>(R.id.ll_account_side_user)
        gameSideLayout = findViewById<LinearLayout>(R.id.ll_account_side_game)
        giftSideLayout = findViewById<LinearLayout>(R.id.ll_account_side_gift)
        redeemSideLayout = findViewById<LinearLayout>(R.id.ll_account_side_redeem)
        customServiceLayout = findViewById<LinearLayout>(R.id.ll_custom_service)
        bindStatusView = findViewById(R.id.tv_bindStatus)
        nickNameView = findViewById(R.id.tv_nick_name)
        walletBalanceView = findViewById(R.id.tv_wallet_balance)
        userIdView = findViewById(R.id.tv_userId)
        if (SdkConfig.instance.hideLogout) {
            logoutView?.visibility = View.GONE
        }
        // With account switching enabled the logout row becomes the switch-account entry;
        // handleLogout makes the same check to choose its path.
        val is_user_switch_enabled = SdkConfig.instance.switchAccountEnabled
        if (is_user_switch_enabled) {
            logoutView?.text = getString(R.string.gs_switch_account_title_and_btn)
        }
        // Action 9 calls onBackPressedHandled, so the close button and the back key both finish
        // and fire the exit callback.
        findViewById<View>(R.id.fl_finish)
            ?.setOnClickListener(ActivityClickListener(this, 9))

        // The role id row and its copy button appear only when SDKImpl.roleId is non-empty;
        // otherwise the row keeps its layout visibility.
        if (!TextUtils.isEmpty(SDKImpl.roleId)) {
            roleIdLayout?.visibility = View.VISIBLE
            roleIdView?.text = SDKImpl.roleId
            copyRoleIdView?.setOnClickListener(ActivityClickListener(this, 10))
        }
        val is_uid_show = SdkConfig.instance.showUid
        if (is_uid_show) {
            userIdView?.visibility = View.VISIBLE
            val uid = LoginDataManager.instance.userData?.uid ?: ""
            userIdView?.text = "uid: "+uid
        }

        // Action 11 goes to handleLogout, which decides between switching account and the logout
        // dialog.
        logoutView?.setOnClickListener(ActivityClickListener(this, 11))
        var is_dma_enable = false
        val ll_dma = findViewById<ViewGroup>(R.id.ll_dma)
        // The DMA row has two sources: the DMA option screen (action 12) when dmaEnabled and the
        // country is in the EU, else the UI2 config screen (action 13) when both banner flags are
        // on and the country is in the EU; with neither it is hidden below.
        if (SdkConfig.instance.dmaEnabled &&
            RegionHelper.isEuCountry(LoginDataManager.instance.initData.countryCode)) {
            is_dma_enable = true
            ll_dma?.visibility = View.VISIBLE

            ll_dma?.setOnClickListener(ActivityClickListener(this, 12))
        } else {
            val is_coma_banner_enable = (
                SdkConfig.instance.comoBannerEnabled && LoginDataManager.instance.initData.productConfig.comoBanner &&
                    RegionHelper.isEuCountry(LoginDataManager.instance.initData.countryCode)
                )
            if (is_coma_banner_enable) {
                is_dma_enable = true
                ll_dma?.visibility = View.VISIBLE

                ll_dma?.setOnClickListener(ActivityClickListener(this, 13))
            }
        }
        if (!is_dma_enable) {
            ll_dma?.visibility = View.GONE
        }
        // The czPtb entry needs both the product config flag and a "czPtb" meta-data entry;
        // otherwise it is hidden.
        val is_czptb_enable = LoginDataManager.instance.initData.productConfig.czPtb &&
                AssetsUtils.hasMetaData(this, "czPtb")
        if (is_czptb_enable) {
            findViewById<View>(R.id.accountCenter_czptb)?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener(ActivityClickListener(this, 14))
            }
        } else {
            findViewById<View>(R.id.accountCenter_czptb)?.visibility = View.GONE
        }
        // The agreement block shows only with an "AC_Agreement" meta-data entry, and only then do
        // its service and privacy rows get listeners.
        if (!AssetsUtils.hasMetaData(this, "AC_Agreement")) {
            agreementLayout?.visibility = View.GONE
        } else {
            agreementLayout?.visibility = View.VISIBLE
            serviceLayout?.setOnClickListener(ActivityClickListener(this, 15))
            privacyLayout?.setOnClickListener(ActivityClickListener(this, 16))
        }
        if (LoginDataManager.instance.initData.productConfig.openOpPolicy) {
            opPolicyLayout?.visibility = View.VISIBLE
            opPolicyLayout?.setOnClickListener(ActivityClickListener(this, 1))
        } else {
            opPolicyLayout?.visibility = View.GONE
        }

        // The switch is offered only on API 33 and up, the level where POST_NOTIFICATIONS is a
        // runtime permission; below it the row is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            var is_firebase_service_available = isFirebaseAvailable()
            if (!is_firebase_service_available) {
                try {
                    // Without the Firebase messaging class, a non-empty push client project id in
                    // meta-data also counts; if the lookup throws, the flag stays false and the
                    // row is hidden.
                    val pushAppId = AssetsUtils.getMetaString(this, "ru.rustore.sdk.pushclient.project_id")
                    is_firebase_service_available = pushAppId.isNotEmpty()
                } catch (e: Exception) {
                    Log.d("GSUserCenterAct", "" + e.message)
                }
            }

            if (is_firebase_service_available) {
                notificationLayout?.visibility = View.VISIBLE
                // checkPermission sets the box before the listener is attached, so this first sync
                // does not open the settings screen.
                checkPermission(this)
                notificationCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                    onNotificationSwitch(buttonView, isChecked)
                }
            } else {
                notificationLayout?.visibility = View.GONE
            }

        } else {
            notificationLayout?.visibility = View.GONE
        }
    }

    /** 初始化侧边栏按钮 */
    private fun setupSideMenu() {
        gameSideLayout?.let {
            // Hands the game side view, under the key "view", to the pay manager's
            // "user_center_custom_btn1" event.
            GooglePayManager.getInstance().handleEvent("user_center_custom_btn1", this, mapOf("view" to it))
        }
        // The redeem entry shows only when showDiscount is true; a null initData or flag hides it.
        redeemSideLayout?.visibility = if (LoginDataManager.instance.initData?.showDiscount == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        redeemSideLayout?.setOnClickListener(ActivityClickListener(this, 5))
        val productConfig = LoginDataManager.instance.initData?.productConfig
        // The gift entry is hidden unless supportUrl is non-empty and productConfig exists with
        // initCZurl on; its listener is set either way.
        if (TextUtils.isEmpty(SDKImpl.supportUrl) || productConfig == null || !productConfig.initCZurl) {
            // 只有配置了supportUrl且开启initCZurl后才显示
            giftSideLayout?.visibility = View.GONE
        }
        // The user side entry is always hidden here.
        userSideLayout?.visibility = View.GONE
        giftSideLayout?.setOnClickListener(ActivityClickListener(this, 6))

        customServiceLayout?.visibility = if (LoginDataManager.instance.initData.productConfig.useServiceCenter) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // When hideServiceCenter and useServiceCenter are both on, the main row is hidden and the
        // second row takes over with index 0; both indexes reach the same callback.
        if (SdkConfig.instance.hideServiceCenter && LoginDataManager.instance.initData.productConfig.useServiceCenter) {
            customServiceLayout?.visibility = View.GONE
            findViewById<View>(R.id.ll_custom_service2)?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener(IndexClickListener(0))
            }
        }

        customServiceLayout?.setOnClickListener(IndexClickListener(1))
    }

    // ========================== 用户信息 ==========================

    /** 用户信息接口成功后的更新主界面 */
    override fun showUserInfo() {
        // View callback of UserInfoFetcher.UserInfoView, called once user info arrives; only the
        // profile part is refreshed, not the bind rows.
        updateProfileInfo()
    }

    override fun showError(errorMessage: String) {
    }

    /**
     * Reads userCenterData and userData from LoginDataManager; a missing userCenterData leaves the
     * wallet line as it is.
     */
    private fun updateProfileInfo() {
        val loginDataManager = LoginDataManager.instance
        val userCenterData = loginDataManager.userCenterData
        if (null != userCenterData) {
            Log.d("GSUserCenterAct", "showWallet " + userCenterData.showWallet)
            if (userCenterData.showWallet) {
                // The label, currency and amount are joined with no separators: with currency
                // "USD" and balance 12.5 the text is the label followed by "USD12.5".
                val balance = getString(R.string.gs_user_label_balance) + userCenterData.currency + userCenterData.amountBalance
                walletBalanceView?.text = balance
                walletBalanceView?.visibility = View.VISIBLE
            }
        }
        // The username is a fallback and fills the nickname only while the view's text is blank;
        // text already shown is never replaced.
        val nickname = nickNameView?.text.toString()
        if (nickname.isBlank()) {
            loginDataManager.userData?.username?.let {
                nickNameView?.text = it
            }
        }
    }

    /** 更新主界面布局显示 */
    private fun updateLoginOptions() {
        // Rebuilds the whole screen from current data: profile, login option rows, head image,
        // trash row, guest marker, reward hint and every bind row.
        updateProfileInfo()
        emailAccountLayout?.visibility = if (InitData.showEmailLogin) View.VISIBLE else View.GONE
        // This branch sets the email and phone rows again, so phoneLoginOnly decides their final
        // visibility: phone only when set, email otherwise.
        if (SdkConfig.instance.phoneLoginOnly) {
            emailAccountLayout?.visibility = View.GONE
            phoneAccountLayout?.visibility = View.VISIBLE
        } else {
            emailAccountLayout?.visibility = View.VISIBLE
            phoneAccountLayout?.visibility = View.GONE
        }
        // Each provider row follows its InitData flag, VISIBLE when true and GONE when false.
        googleAccountLayout?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        facebookAccountLayout?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        twitterAccountLayout?.visibility = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        lineAccountLayout?.visibility = if (InitData.showLineLogin) View.VISIBLE else View.GONE
        appleAccountLayout?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        epicAccountLayout?.visibility = if (InitData.showEpicLogin) View.VISIBLE else View.GONE
        steamAccountLayout?.visibility = if (InitData.showSteamLogin) View.VISIBLE else View.GONE
        findViewById<View>(R.id.accountCenter_tiktok)?.visibility = if (InitData.showTiktok) View.VISIBLE else View.GONE
        findViewById<View>(R.id.accountCenter_kakao)?.visibility = if (InitData.showKaKaoLogin) View.VISIBLE else View.GONE
        findViewById<View>(R.id.accountCenter_telegram)?.visibility = if (InitData.showTelegramLogin) View.VISIBLE else View.GONE
        naverAccountLayout?.visibility = if (InitData.showNaverLogin) View.VISIBLE else View.GONE
        vkAccountLayout?.visibility = if (InitData.showVKLogin) View.VISIBLE else View.GONE
        playAccountLayout?.visibility = if (InitData.showPlayGameLogin) View.VISIBLE else View.GONE
        taptapAccountLayout?.visibility = if (InitData.showTapTapLogin) View.VISIBLE else View.GONE

        // 根据登录方式显示头像
        when (LoginDataManager.instance.userData?.openType.toString()) {
            "6" -> {
                userHeadView?.setImageResource(R.drawable.hw_icon_1_facebook)
            }

            "16" -> {
                userHeadView?.setImageResource(R.drawable.hw_icon_1_apple)
            }

            "21" -> {
                userHeadView?.setImageResource(R.drawable.hw_icon_1_taptap)
            }

            "8" -> {
                userHeadView?.setImageResource(R.drawable.hw_icon_1_google)
            }

            "9" -> {
                userHeadView?.setImageResource(R.drawable.hw_icon_1_naver)
            }

            "10" -> {
                userHeadView?.setImageResource(R.drawable.hw_icon_1_twitter)
            }

            "11" -> {
                userHeadView?.setImageResource(R.drawable.hw_icon_1_line)
            }

            else -> {
                // openType is compared as text, so any other code, and the text "null" when
                // userData or openType is null, gives the default head.
                userHeadView?.setImageResource(R.drawable.account_center_head_default)
            }
        }
        // The listener is set even when the row ends up hidden; the row is hidden when either the
        // SDK config or SdkConfig asks for it.
        trashAccountLayout?.setOnClickListener(ActivityClickListener(this, 0))
        var trash_disable = SDKImpl.getInstance().config.disableTrashAccount()
        trash_disable = trash_disable || SdkConfig.instance.hideTrashAccount
        if (trash_disable) {
            trashAccountLayout?.visibility = View.GONE

        } else {
            trashAccountLayout?.visibility = View.VISIBLE
        }


        // 根据是否是游客更新用户信息显示
        val userData = LoginDataManager.instance.userData
        // Guests get the red tip; for others the bind status text becomes the bound label, while
        // guests keep the layout's text.
        if (userData != null && userData.isGuest) {
            findViewById<View>(R.id.iv_red_tips)?.visibility = View.VISIBLE
        } else {
            bindStatusView?.text = getString(R.string.gs_user_label_bound)
            findViewById<View>(R.id.iv_red_tips)?.visibility = View.GONE
        }

        // 根据绑定状态更新绑定信息显示
        var is_bind_all = true

        // Only bind entries whose bid is in initData.loginTypes count; one unbound listed entry is
        // enough to clear is_bind_all, and a null or empty map keeps it true.
        LoginDataManager.instance.userData?.bindInfo?.toMap()?.forEach { (key, value) ->
            value?.let {
                val isExist = LoginDataManager.instance.initData.loginTypes.contains(it.bid.toString())
                if (isExist) {
                    Log.d("GSUserCenterAct", "bindInfo " + it.bid + ",isBind " + it.isBind)
                    if (!it.isBind) {
                        is_bind_all = false
                    }
                }
            }
        }
        // The bind reward hint shows while at least one offered login type is still unbound.
        if (is_bind_all) {
            findViewById<View>(R.id.tv_bind_reward)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.tv_bind_reward)?.visibility = View.VISIBLE
        }

        // Each row passes a bid code that goes to dispatchBind on tap; the codes match the
        // openType cases above, for example "8" for Google and "6" for Facebook.
        val bindInfo = LoginDataManager.instance.userData?.bindInfo
        // 绑定邮箱
        setupBindItemRow(getString(R.string.gs_user_item_email), "13", bindInfo?.bindEmail, findViewById(R.id.tv_email), findViewById(R.id.tv_email_bind))
        // 绑定手机
        setupBindRow(getString(R.string.gs_user_item_phone), LoginDataManager.instance.userData?.mobile, findViewById(R.id.tv_phone), findViewById(R.id.tv_phone_bind))
        // 绑定 Google
        setupBindItemRow("Google", "8", bindInfo?.bindGoogle, findViewById(R.id.tv_googleplus), findViewById(R.id.tv_googleplus_bind))
        // 绑定 Facebook
        setupBindItemRow("Facebook", "6", bindInfo?.bindFB, findViewById(R.id.tv_facebook), findViewById(R.id.tv_facebook_bind))
        // 绑定 Apple
        setupBindItemRow("Apple", "16", bindInfo?.signApple, findViewById(R.id.tv_apple), findViewById(R.id.tv_apple_bind))
        // 绑定 Naver
        setupBindItemRow("Naver", "9", bindInfo?.bindNaver, findViewById(R.id.tv_naver), findViewById(R.id.tv_naver_bind))
        // 绑定 Twitter
        setupBindItemRow("Twitter", "10", bindInfo?.bindTwitter, findViewById(R.id.tv_twitter), findViewById(R.id.tv_twitter_bind))
        // 绑定 Line
        setupBindItemRow("Line", "11", bindInfo?.bindLine, findViewById(R.id.tv_line), findViewById(R.id.tv_line_bind))
        // 绑定 VK
        setupBindItemRow("VK", "14", bindInfo?.bindVK, findViewById(R.id.tv_vk), findViewById(R.id.tv_vk_bind))
        setupBindItemRow("Play Game", "17", bindInfo?.bindPlay, findViewById(R.id.tv_play), findViewById(R.id.tv_play_bind))
        setupBindItemRow("TapTap", "21", bindInfo?.bdTapTap, findViewById(R.id.tv_taptap), findViewById(R.id.tv_taptap_bind))
        setupBindItemRow("TikTok", "27", bindInfo?.bdTiktok, findViewById(R.id.tv_tiktok), findViewById(R.id.tv_tiktok_bind))
        setupBindItemRow("KaKao", "31", bindInfo?.bdKakao, findViewById(R.id.tv_kakao), findViewById(R.id.tv_kakao_bind))
        setupBindItemRow("Telegram", "32", bindInfo?.bdTelegram, findViewById(R.id.tv_telegram), findViewById(R.id.tv_telegram_bind))
        setupBindItemRow("Epic", "33", bindInfo?.bdEpic, findViewById(R.id.tv_epic), findViewById(R.id.tv_epic_bind))
        setupBindItemRow("Steam", "39", bindInfo?.bdSteam, findViewById(R.id.tv_steam), findViewById(R.id.tv_steam_bind))
        // Called at the end of every refresh, not just the first.
        SdkEventHandler.onLogin(this)
    }

    /**
     * Used for the phone row, whose bound state is a non-empty mobile string rather than a
     * BindItem.
     */
    private fun setupBindRow(label: String, displayValue: String?, labelView: TextView?, actionView: TextView?) {
        labelView?.text = label
        if (!displayValue.isNullOrEmpty()) {
            // Values of 15 characters or more are cut to 15 plus "...": "0123456789012345" (16)
            // becomes "012345678901234...", and one of exactly 15 also gets "..." appended.
            val shortValue = if (displayValue.length >= 15) {
                displayValue.substring(0, 15) + "..."
            } else displayValue
            labelView?.text = "$label ( $shortValue )"
            actionView?.text = getString(R.string.gs_user_btn_unbind)
            // Bound phones open the unbind screen (action 7) and unbound ones the bind screen
            // (action 8).
            actionView?.setOnClickListener(ActivityClickListener(this, 7))
        } else {
            actionView?.text = getString(R.string.gs_user_btn_bind)
            actionView?.setOnClickListener(ActivityClickListener(this, 8))
        }
    }

    /**
     * Sets the label, the bind or unbind text and a generic bind listener, then for bound rows may
     * replace that listener with an email or read-only action.
     */
    private fun setupBindItemRow(label: String, bid: String, bindItem: BindItem?, labelView: TextView?, actionView: TextView?) {
        labelView?.text = label
        if (bindItem?.isBind == true) {
            // A blank account name leaves just the label; names over 15 characters are cut, so a
            // 16-character name shows its first 15 plus "..." and one of exactly 15 shows whole.
            if (bindItem.otherAccountName.isNotBlank()) {
                var value = bindItem.otherAccountName
                if (value.length > 15) {
                    value = value.substring(0, 15) + "..."
                }
                labelView?.text = "$label ( $value )"
            }
            actionView?.text = getString(R.string.gs_user_btn_unbind)
        } else {
            actionView?.text = getString(R.string.gs_user_btn_bind)
        }
        // The generic listener reads bind state from bindItem at tap time; a null item counts as
        // unbound.
        actionView?.setOnClickListener { onBindItemClick(bindItem, bid, it) }

        if (bindItem?.isBind == true) {
            // Checks the item's own bid rather than the bid parameter; a bound email row changes
            // password (action 2) by default.
            if (bindItem.bid.toString() == "13") {
                actionView?.setText(R.string.gs_user_btn_change_password)
                actionView?.setOnClickListener(ActivityClickListener(this, 2))
                // With a "ChangeBindEmail" meta-data entry the button changes the email instead
                // (action 3), and a separate row (action 4) offers the password change.
                if (AssetsUtils.hasMetaData(this, "ChangeBindEmail")) {
                    actionView?.setText(R.string.gs_user_btn_change_email)
                    actionView?.setOnClickListener(ActivityClickListener(this, 3))
                    findViewById<View>(R.id.ll_change_pwd)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_change_pwd)
                        ?.setOnClickListener(ActivityClickListener(this, 4))
                }
            } else if (SdkConfig.instance.hideEmailBind) {
                // With hideEmailBind, bound non-email rows show the bound label and become inert
                // by clearing the listener.
                actionView?.setText(R.string.gs_user_btn_bound)
                actionView?.setOnClickListener(null)
            }

        }
    }

    /**
     * Builds the redeem page URL. The data parameter is the Base64 (NO_WRAP, so one line) of a
     * JSON object with productCode and uid, URL-encoded. The sign parameter comes from
     * AssetsUtils.processString over the query-like string.
     */
    private fun buildRedeemCodeUrl(): String {
        Log.d("GSUserCenterAct", "start load RedeemCode.")
        val jsonObject = JSONObject()
        try {
            jsonObject.put("productCode", LoginDataManager.instance.accountTag)
            jsonObject.put("uid", LoginDataManager.instance.userData?.uid)
        } catch (e: Exception) {
        }
        // The sign is computed over the productCode and uid text followed by the trailing key
        // segment, in that order.
        val sign = AssetsUtils.processString(
            "productCode=${LoginDataManager.instance.accountTag}&uid=${LoginDataManager.instance.userData?.uid}&YOUR_SIGN_KEY"
        )
        // Uri.encode then percent-encodes the Base64 characters +, / and =, so "ab+/=" travels as
        // "ab%2B%2F%3D".
        val encryptData = Base64.encodeToString(jsonObject.toString().toByteArray(), Base64.NO_WRAP)
        // The client language comes from RegionHelper.getLanguageCode.
        return "${ConnectManager.defaultHost}/secent/uorderCent?clientLang=${RegionHelper.getLanguageCode()}&data=${Uri.encode(encryptData)}&sign=$sign"
    }

    // ========================== 生命周期回调 ==========================

    override fun finish() {
        // Every close path, including the early exit in onCreate, passes through here and tells
        // the SDK after the activity is finished.
        super.finish()
        SDKImpl.getInstance().onUserCenterStateChanged(this)
    }

    override fun createPresenter(): UserInfoFetcher {
        return UserInfoFetcher(this)
    }

    /**
     * The panel is visible only while this activity is in the foreground; onPause hides it so it
     * does not show behind other screens.
     */
    override fun onResume() {
        super.onResume()
        accountCenterLayout?.visibility = View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        accountCenterLayout?.visibility = View.GONE
    }

    /**
     * Handles results by request code, then refreshes the login rows for the login-related codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("GSUserCenterAct", "onActivityResult " + requestCode)
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 11111 is the code used by openNotificationSettings; returning re-syncs the checkbox
            // with the real grant, but only when the notification row is shown.
            11111 -> {
                if (null != notificationLayout && notificationLayout?.visibility == View.VISIBLE) {
                    checkPermission(this)
                }
            }

            // 427 just restores the panel.
            427 -> {
                accountCenterLayout?.visibility = View.VISIBLE
            }

            507 -> {
                ThirdPartyBindManager.handleBindResult(resultCode, data)
            }

            5071 -> {
                ThirdPartyBindManager.handleUnbindResult(resultCode, data)
            }

            // 506 is forwarded only with RESULT_OK and non-null data, under a loading indicator; a
            // userinfo_update or show_alert event later dismisses it.
            506 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        showLoading("")
                        SdkEventHandler.onBaseActivityResult(this, requestCode, resultCode, it)
                    } ?: run {
                        Log.e("GSUserCenterAct", "onActivityResult data is null")
                    }
                }
            }
        }

        // Codes 506, 507, 508 and 5071 also rebuild the rows after the view is ready; 508 has no
        // branch above and only triggers this refresh.
        if (isLoginRequestCode(requestCode)) {
            runWhenViewReady {
                updateLoginOptions()
            }
        }
    }

    // ========================== 事件回调 ==========================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdateEvent(data: StatusInfo) {
        // Receives StatusInfo on the main thread; an update dismisses loading and rebuilds the
        // rows, other names are ignored except show_alert.
        if(data.name == "action.userinfo_update") {
            dismissLoading()
            runWhenViewReady {
                updateLoginOptions()
            }
        } else if (data.name == "action.show_alert") {
            dismissLoading()
            // The alert shows the event message with a single OK button, and taps outside do not
            // dismiss it.
            AlertDialog.Builder(this).apply {
                setTitle(R.string.gs_common_title_notification)
                setMessage(data.message)
                setPositiveButton(R.string.gs_common_btn_ok, null)
                create().apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }
            }
        }
    }

    /**
     * Finishes first, then tells the registered bind callback that the user center was left;
     * returns true to mark the back press as handled.
     */
    override fun onBackPressedHandled(): Boolean {
        finish()
        CallbackRegistry.getUserBindCallback().onexitUserCenter()
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(data: CloseEvent) {
        // Posting a CloseEvent closes this screen through the same finish path.
        finish()
    }

    /**
     * Marker event with no data; its type alone selects onCloseEvent.
     */
    class CloseEvent()

    /**
     * Opens the app's notification settings for result, so onActivityResult code 11111 can re-sync
     * the checkbox.
     */
    fun openNotificationSettings(context: Activity) {
        try {
            val intent = Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
            }
            context.startActivityForResult(intent, 11111)
        } catch (e: Exception) {
            // If starting the notification settings screen throws, it falls back to the app
            // details screen with the same request code.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivityForResult(intent, 11111)
        }
    }

    /**
     * Checks once whether the Firebase messaging service class can be loaded; a failed lookup is
     * logged and cached as false.
     */
    private fun isFirebaseAvailable(): Boolean {
        val available = firebaseAvailable
        if (available != null) return available
        firebaseAvailable = try {
            Class.forName("com.google.firebase.messaging.FirebaseMessagingService")
            true
        } catch (e: Exception) {
            Log.d("GSUserCenterAct", "" + e.message)
            false
        }
        return firebaseAvailable ?: false
    }

    /**
     * Request codes whose results can change bind or login state and so need a rebuild of the
     * rows.
     */
    private fun isLoginRequestCode(requestCode: Int): Boolean {
        return requestCode == 506 ||
                requestCode == 507 ||
                requestCode == 508 ||
                requestCode == 5071
    }

    /**
     * Posts the block to the panel, or to the content view if the panel is missing, so it runs
     * after the current message and sees an attached layout.
     */
    private fun runWhenViewReady(block: () -> Unit) {
        val anchor: View = accountCenterLayout ?: findViewById(android.R.id.content)
        anchor.post {
            // The activity can finish or be destroyed before the posted block runs; the block is
            // dropped then.
            if (!isFinishing && !isDestroyed) {
                block()
            }
        }
    }

    /**
     * Maps the int ids given at wiring time to this activity's methods; ids 0 to 16 are handled
     * and any other id does nothing.
     */
    private class ActivityClickListener(
        private val target: UserCenterActivity,
        private val actionId: Int,
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            when (actionId) {
                0 -> target.openAccountDeletion(view)
                1 -> target.openOpPolicy(view)
                2 -> target.openChangePasswordPage(view)
                3 -> target.openEmailBindPage(view)
                4 -> target.openChangePasswordFromBind(view)
                5 -> target.openRedeemCode(view)
                6 -> target.openSupportWeb(view)
                7 -> target.openUnbindPhone(view)
                8 -> target.openBindPhone(view)
                9 -> target.onBackPressedHandled()
                10 -> target.copyRoleId(view)
                11 -> target.handleLogout(view)
                12 -> target.openDmaOptionUserCenter(view)
                13 -> target.openDmaOptionUi2Config(view)
                14 -> target.openCzPtbWeb(view)
                15 -> target.openServiceAgreement(view)
                16 -> target.openPrivacyPolicy(view)
            }
        }
    }

    /**
     * Holds no activity reference; its two ids call the companion's customer-service handlers.
     */
    private class IndexClickListener(
        private val actionId: Int,
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            when (actionId) {
                0 -> openCustomerService(view)
                1 -> openCustomerServiceChat(view)
            }
        }
    }

    /**
     * Does nothing without user data. With switching enabled it logs the click and opens the
     * switch screen; otherwise it asks for confirmation.
     */
    private fun handleLogout(view: View) {
        if (LoginDataManager.instance.userData == null) return
        if (SdkConfig.instance.switchAccountEnabled) {
            SwitchAccountEventLogger.reportSwitchClick()
            SwitchAccountActivity.start(this)
        } else {
            // Hides the panel so only the dialog shows; LogoutCallback makes it visible again on
            // either button.
            accountCenterLayout?.visibility = View.GONE
            DialogHelper.showTwoButtonDialog(
                this,
                getString(R.string.gs_user_title_logout_dialog),
                getString(R.string.gs_user_warning_logout),
                LogoutCallback(this),
            )
        }
    }

    /**
     * Opens the operation policy URL from the stored agreement data; with no URL it calls
     * openLogin instead.
     */
    private fun openOpPolicy(view: View) {
        val agreementData = LoginDataManager.instance.agreement
        val opPolicy = agreementData?.opPolicy
        if (opPolicy != null) {
            WebActivity.start(this, getString(R.string.qg_agreement_yunying), opPolicy)
        } else {
            AccountApi.instance.openLogin()
        }
    }

    private fun openChangePasswordPage(view: View) {
        ChangePwdActivity.start(this)
    }

    private fun openEmailBindPage(view: View) {
        EmailBindChangeActivity.start(this)
    }

    /**
     * Opens the redeem page built by buildRedeemCodeUrl inside WebActivity.
     */
    private fun openRedeemCode(view: View) {
        Log.d("GSUserCenterAct", "redeem final url")
        val title = getString(R.string.gs_user_btn_redeem_code)
        WebActivity.start(this, title, buildRedeemCodeUrl())
    }

    /**
     * Opens supportUrl with an empty title; the gift entry leading here is hidden when that URL is
     * empty.
     */
    private fun openSupportWeb(view: View) {
        val supportUrl = SDKImpl.supportUrl
        WebActivity.start(this, "", supportUrl)
    }

    private fun openUnbindPhone(view: View) {
        UnBindPhoneActivity.start(this)
    }

    private fun openBindPhone(view: View) {
        BindPhoneActivity.start(this)
    }

    /**
     * Copies SDKImpl.roleId as plain text to the clipboard and confirms with a toast.
     */
    private fun copyRoleId(view: View) {
        Log.d("GSUserCenterAct", "copy btn")
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", SDKImpl.roleId)
        clipboard.setPrimaryClip(clip)
        showToast(getString(R.string.hw_accountCenter_copy_success))
    }

    /**
     * Builds the czPtb page URL from the account tag, auth token, language code and account name
     * as query values, then opens it in WebActivity.
     */
    private fun openCzPtbWeb(view: View) {
        val productCode = LoginDataManager.instance.accountTag
        val token = LoginDataManager.instance.authToken
        val clientLang = RegionHelper.getLanguageCode()
        val channel = LoginDataManager.instance.accountName
        val url = "${ConnectManager.defaultHost}/secent/czPtb?productCode=$productCode&authToken=$token&clientLang=$clientLang&channelCode=$channel"
        WebActivity.start(this, "", url)
    }

    private fun openDmaOptionUi2Config(view: View) {
        DMAOptionUI2ConfigActivity.start(this)
    }

    private fun openDmaOptionUserCenter(view: View) {
        DMAOptionUserCenterActivity.start(this)
    }

    /**
     * Reflects the POST_NOTIFICATIONS grant in the checkbox; after the listener is attached this
     * fires onNotificationSwitch, which returns early because the values match.
     */
    private fun checkPermission(activity: Activity) {
        val granted = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.POST_NOTIFICATIONS
        )
        Log.d("GSUserCenterAct", "checkPermission $granted")
        val isGranted = granted == PackageManager.PERMISSION_GRANTED
        notificationCheckBox?.isChecked = isGranted
    }

    private fun onNotificationSwitch(buttonView: CompoundButton, isChecked: Boolean) {
        // The re-sync in checkPermission sets the box to the grant state: only a tap differs from it.
        if (isChecked == (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)) return
        // A tap that disagrees with the grant opens the settings; the box is re-synced from the
        // real grant when the settings screen returns.
        openNotificationSettings(this)
    }

    /**
     * Passes the bound state and the row's bid code to ThirdPartyBindManager, which picks bind or
     * unbind.
     */
    private fun onBindItemClick(item: BindItem?, accountTag: String, view: View) {
        val isBind = item?.isBind == true
        ThirdPartyBindManager.dispatchBind(this, isBind, accountTag)
    }

    /**
     * Hands account deletion to the SDK with this activity.
     */
    private fun openAccountDeletion(view: View) {
        SDKImpl.getInstance().onAccountDeletionRequested(this)
    }

    private fun openChangePasswordFromBind(view: View) {
        ChangePwdActivity.start(this)
    }

    /**
     * Like openOpPolicy: the service agreement URL if stored, otherwise openLogin.
     */
    private fun openServiceAgreement(view: View) {
        val agreementData = LoginDataManager.instance.agreement
        val agreement = agreementData?.agreement
        if (agreement != null) {
            WebActivity.start(this, getString(R.string.qg_agreement_service), agreement)
        } else {
            AccountApi.instance.openLogin()
        }
    }

    /**
     * Like openOpPolicy: the privacy URL if stored, otherwise openLogin.
     */
    private fun openPrivacyPolicy(view: View) {
        val agreementData = LoginDataManager.instance.agreement
        val privacy = agreementData?.privacy
        if (privacy != null) {
            WebActivity.start(this, getString(R.string.qg_agreement_policy), privacy)
        } else {
            AccountApi.instance.openLogin()
        }
    }

    /**
     * Both buttons restore the panel hidden in handleLogout. Only confirm logs out.
     */
    class LogoutCallback(private val activity: UserCenterActivity) : DialogHelper.DialogCallback {
        override fun onConfirm() {
            activity.accountCenterLayout?.visibility = View.VISIBLE
            SDKImpl.getInstance().logout(activity)
        }

        override fun onCancel() {
            activity.accountCenterLayout?.visibility = View.VISIBLE
        }
    }
}
