/*
 * Unlike the other two classes, setUp only creates t; each test calls start() itself, so the
 * product config, country code and test hooks it sets beforehand are in place when the SDK starts.
 * providerLogin wraps one complete login: it opens the login screen, taps the first shown button,
 * lets signIn drive the provider's screen, waits for a new login with state 1 and logs out again.
 * That logout, together with noAutoLogin in the providers map, lets repeated calls each reach the
 * login screen. The tests cover the offered buttons, per-account uids, guest bind tips, the invite
 * field, the customer-service row, consent settings and switching between a guest and an email
 * account.
 */
package com.torrora.android.sdk

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.account.login.AgreementPrefs
import com.account.login.CallbackRegistry
import com.account.login.GuestTipsFragment
import com.account.login.LoginFragment3
import com.account.login.RegisterFragment
import com.account.login.SdkConfig
import com.google.android.gms.games.PlayersClient
import com.tiktok.open.sdk.auth.AuthApi
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.dma.DMAOptionUI2Activity
import com.torrora.android.sdk.dma.DMAOptionUI2ConfigActivity
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.switchaccount.SwitchAccountActivity
import com.torrora.android.sdk.thirdlogin.SteamLoginActivity
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import com.torrora.android.sdk.user.BindEmailActivity
import com.torrora.android.sdk.user.activity.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.GoogleAccounts

/** What the game's server holds (login types, product config) and the accounts of the provider logins and the device's guest. */
@RunWith(RobolectricTestRunner::class)
class ServerConfigTest {
    private lateinit var t: TestGame

    @Before
    fun setUp() {
        t = TestGame()
    }

    @After
    fun tearDown() {
        // The account and TikTok hooks are global, so they are cleared for the next test.
        GoogleAccounts.setTestHookAccount(null)
        AuthApi.setTestHookAccount(null)
        CallbackRegistry.setSwitchAccountListener(null)
        SdkConfig.getInstance().apply { comoBannerEnabled = false; noAutoLogin = false }
        t.stop()
    }

    /** The game's manifest meta-data, then its start; the login types are the server's. */
    private fun start(vararg types: String, meta: Map<String, Any> = emptyMap()) {
        // The meta-data is written before the start so that the start reads it.
        t.meta(*meta.toList().toTypedArray())
        // With no types given, the server keeps whatever login types it has by default.
        if (types.isNotEmpty()) t.server.setLoginTypes(*types)
        t.initAgreed()
    }

    /**
     * Fails with a null error when no fragment fills the container.
     */
    private fun FragmentActivity.form() = supportFragmentManager.findFragmentById(R.id.qg_main_content)!!.requireView()

    /** The game asks for a login; the SDK's login screen opens on its form. */
    private fun loginScreen() = t.loginScreen(byGame = true).first

    /** Taps the first of these buttons that the login form shows. */
    private fun HWLoginActivity.tap(vararg ids: Int) = ids.map { form().findViewById<View>(it) }.first { it.isShown }.performClick()

    /** The player taps a provider on the login screen and signs in there; the game hears of the login. */
    private fun providerLogin(vararg buttons: Int, signIn: (HWLoginActivity) -> Unit = {}): QGUserData {
        // Logins accumulate across calls, so the wait below compares against this count, not
        // against emptiness.
        val count = t.logins.size
        val host = loginScreen()
        host.tap(*buttons)
        signIn(host)
        t.waitFor { t.logins.size > count }
        assertEquals(1, t.logins.last().second!!.stateCode)
        // Logs out after every login so that the next call starts from the login screen.
        QuickGameManager.getInstance().logout(t.game)
        return t.logins.last().first!!
    }

    /** On Steam's page the player signs in as this Steam id; the page calls back with OpenID. */
    private fun steam(host: Activity, steamId: String) {
        // The Steam screen is built from the intent the login screen sent.
        val (request, screen) = t.providerScreen(SteamLoginActivity::class.java)
        val web = screen.get().findViewById<WebView>(R.id.web_view)
        // A callback of OpenID mode id_res that carries the given id in openid.claimed_id.
        val callback = "https://game.example/?openid.ns=http%3A%2F%2Fspecs.openid.net%2Fauth%2F2.0&openid.mode=id_res" +
            "&openid.claimed_id=https%3A%2F%2Fsteamcommunity.com%2Fopenid%2Fid%2F$steamId"
        // Hands the callback to the page's WebViewClient directly, as if the page had redirected
        // to it, without loading any page.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, callback)
        // Passes the Steam screen's result back to the login screen, which Robolectric does not do
        // by itself.
        t.returnResult(host, request, screen.get())
    }

    private fun vk(host: Activity) {
        val (request, screen) = t.providerScreen(VKLoginHelper::class.java)
        // The VK screen finishes on its own; the test waits for that so its result is final.
        t.waitFor { screen.get().isFinishing }
        t.returnResult(host, request, screen.get())
    }

    /** The providers' keys; without auto-login, each login opens the login screen. */
    private val providers = mapOf("TikTok_ClientKey" to "tt-key", "Steam_Game_Domain" to "game.example",
        "google-signin-client_id" to "123-web.apps.googleusercontent.com", "noAutoLogin" to true)

    @Test
    fun thePlayGamesTikTokVkAndSteamButtonsTheServerOffersShowAndLogIn() {
        // Types 17, 27, 14 and 39 add the Play Games, TikTok, VK and Steam buttons to guest and
        // email.
        start("1", "13", "17", "27", "14", "39", meta = providers)
        // Without a network Play Games can't load the player: the screen says so and stays.
        PlayersClient.setTestHookOffline(true)
        val host = loginScreen()
        host.tap(R.id.bottom_login_playgame)
        t.waitFor { t.lastToast()?.contains("Network error") == true }
        PlayersClient.setTestHookOffline(false)
        // The failed Play Games load reported nothing to the game and left the screen open.
        assertTrue(t.logins.isEmpty())
        assertFalse(host.isFinishing)
        val types = listOf(
            providerLogin(R.id.bottom_login_playgame),
            providerLogin(R.id.bottom_login_tiktok) { t.tiktok(it, approve = true) },
            providerLogin(R.id.bottom_login_vk) { vk(it) },
            providerLogin(R.id.bottom_login_steam) { steam(it, "76561198000000001") },
        ).map { it.openType }
        // Each button reached the game with its own openType, in the order the buttons were
        // tapped.
        assertEquals(listOf("17", "27", "14", "39"), types)
    }

    @Test
    fun twoAccountsOfGoogleSteamAndTikTokAreTwoUsersEachLoggingInAgainToItsOwnUid() {
        start("1", "13", "8", "27", "39", meta = providers)
        // Four logins alternating between two accounts: the first two create users and the last
        // two must return to them.
        val google = listOf("ann", "bob", "ann", "bob").map {
            GoogleAccounts.setTestHookAccount(it)
            providerLogin(R.id.ll_google_login, R.id.bottom_login_google).uid
        }
        val steam = listOf("76561198000000001", "76561198000000002", "76561198000000001", "76561198000000002").map { id ->
            providerLogin(R.id.bottom_login_steam) { steam(it, id) }.uid
        }
        val tiktok = listOf("ann", "bob", "ann", "bob").map {
            AuthApi.setTestHookAccount(it)
            providerLogin(R.id.bottom_login_tiktok) { host -> t.tiktok(host, approve = true) }.uid
        }
        for (uids in listOf(google, steam, tiktok)) {
            assertNotEquals(uids[0], uids[1])
            // Two different accounts of one provider get two uids, and logging in again returns
            // each account's own uid.
            assertEquals(uids.take(2), uids.drop(2))
        }
        // No uid is shared across providers, so three providers with two accounts each give six
        // users.
        assertEquals(6, (google + steam + tiktok).distinct().size)
    }

    /** Types the email, the code the server mailed to it and a password (and more), then submits. */
    private fun submitWithCode(form: View, email: String, more: (View) -> Unit = {}) {
        form.findViewById<EditText>(R.id.et_email).setText(email)
        form.findViewById<View>(R.id.btn_send_code).performClick()
        // The code exists only after the send request has reached the server.
        t.waitFor { t.server.lastCode(email) != null }
        form.findViewById<EditText>(R.id.et_code).setText(t.server.lastCode(email))
        form.findViewById<EditText>(R.id.et_password).setText("secret12")
        // Extra fields are filled after the password and before the single submit.
        more(form)
        form.findViewById<View>(R.id.btn_submit).performClick()
    }

    @Test
    fun theGuestTipsAfterAGuestLoginLeadToBindingAnEmail() {
        // The product config is set before start() so the SDK reads it on start.
        t.server.setProductConfig("guestShowBind", 1)
        start()
        val host = loginScreen()
        // The form may show the guest button in either layout, so the first visible one is tapped.
        host.tap(R.id.ll_guest_login_new, R.id.bottom_login_guest)
        // guestShowBind makes the guest login stop at GuestTipsFragment before reaching the game.
        t.waitFor { host.supportFragmentManager.findFragmentById(R.id.qg_main_content) is GuestTipsFragment }
        host.form().findViewById<View>(R.id.tv_register_tomato).performClick()
        val bind = t.nextScreen(BindEmailActivity::class.java)
        submitWithCode(bind.window.decorView, "bob@example.com")
        t.waitFor { bind.isFinishing }
        // Hands the bind screen's result back to the login screen, which then completes the login.
        shadowOf(host).receiveResult(bind.intent, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        t.waitFor { t.logins.isNotEmpty() }

        assertEquals(1, t.logins.single().second!!.stateCode)
        // The login reported to the game is the bound account, not a guest.
        assertFalse(t.logins.single().first!!.isGuest)
        assertTrue(host.isFinishing)
    }

    @Test
    fun theRegisterScreenShowsTheInviteFieldAndRegistersWithACode() {
        val inviter = t.server.addUser("ann@example.com", "secret12")
        // regInvite with isOpen 1 shows the referral field on the register form.
        t.server.setProductConfig("regInvite", mapOf("isOpen" to 1))
        t.server.setInviteRequired(true)
        start()
        val host = loginScreen()
        host.tap(R.id.tv_register)
        t.waitFor { host.supportFragmentManager.findFragmentById(R.id.qg_main_content) is RegisterFragment }
        val form = host.form()
        assertTrue(form.findViewById<View>(R.id.ll_referral_code).isShown)
        // The inviter's uid, as returned by addUser, is used as the referral code.
        submitWithCode(form, "new@example.com") { it.findViewById<EditText>(R.id.et_referral_code).setText(inviter) }
        t.waitFor { t.logins.isNotEmpty() }

        // The code activated the account: no invite screen after register.
        assertEquals(1, t.logins.single().second!!.stateCode)
        // A registration with a valid code reaches the game as a new user.
        assertTrue(t.logins.single().first!!.isNewUser)
        assertTrue(host.isFinishing)
    }

    @Test
    fun theCustomerServiceRowOfTheUserCentreCallsTheGame() {
        t.server.setProductConfig("useServiceCenter", 2)
        start()
        var asked = 0
        // Counts calls, so the test can check that one tap of the row calls the game exactly once.
        QuickGameManager.getInstance().setCustomerServiceCallback { asked++ }
        loginScreen().tap(R.id.ll_guest_login_new, R.id.bottom_login_guest)
        t.waitFor { t.logins.isNotEmpty() }
        QuickGameManager.getInstance().enterUserCenter(t.game)
        val row = t.nextScreen(UserCenterActivity::class.java).findViewById<View>(R.id.ll_custom_service)
        assertTrue(row.isShown)
        row.performClick()
        assertEquals(1, asked)
    }

    /** The consent settings' one switch: the rows of both tabs show it; Accept saves it. */
    private fun DMAOptionUI2ConfigActivity.option(): CheckBox {
        // Opens the services tab and idles the main looper so its rows are laid out before the
        // checkbox is looked up; each call taps the tab again.
        findViewById<View>(R.id.tv_services).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return window.decorView.findViewById(R.id.cb_option)
    }

    @Test
    fun theConsentBannerAtFirstStartInAnEuCountryAndItsSettingsInTheUserCentreKeepTheChoice() {
        // A German country code and the comoBanner config together make the banner open when the
        // SDK starts.
        t.server.setCountryCode("DE")
        t.server.setProductConfig("comoBanner", 1)
        start(meta = mapOf("comoBannerEnabled" to true))
        // btn_1 on the banner opens the settings screen.
        t.nextScreen(DMAOptionUI2Activity::class.java).findViewById<View>(R.id.btn_1).performClick()
        val settings = t.nextScreen(DMAOptionUI2ConfigActivity::class.java)
        // The option starts checked.
        assertTrue(settings.option().isChecked)
        settings.option().isChecked = false
        // btn_3 saves the unchecked option and closes the screen.
        settings.findViewById<View>(R.id.btn_3).performClick()
        assertTrue(settings.isFinishing)
        // The stored value is 0, not the default of -1, so the choice was written under the
        // firebase key.
        assertEquals(0, AgreementPrefs.getInt(settings, "SDK_DMA_OPTION", "firebase", -1))

        loginScreen().tap(R.id.ll_guest_login_new, R.id.bottom_login_guest)
        t.waitFor { t.logins.isNotEmpty() }
        QuickGameManager.getInstance().enterUserCenter(t.game)
        t.nextScreen(UserCenterActivity::class.java).findViewById<View>(R.id.ll_dma).performClick()
        val again = t.nextScreen(DMAOptionUI2ConfigActivity::class.java)
        // Reopening the settings from the user centre shows the saved choice.
        assertFalse(again.option().isChecked)
    }

    @Test
    fun aGuestWhoSwitchesToAnEmailAccountAndBackIsTheSameGuest() {
        t.server.addUser("ann@example.com", "secret12")
        start()
        loginScreen().tap(R.id.ll_guest_login_new, R.id.bottom_login_guest)
        t.waitFor { t.logins.isNotEmpty() }
        val switched = t.switches()
        // Each switch goes through the user centre's logout row to SwitchAccountActivity, runs the
        // given action on its form and waits until the screen closes.
        fun switchAccount(on: (View) -> Unit) {
            QuickGameManager.getInstance().enterUserCenter(t.game)
            t.nextScreen(UserCenterActivity::class.java).findViewById<View>(R.id.tv_logoutAccount).performClick()
            val screen = t.nextScreen(SwitchAccountActivity::class.java)
            on(screen.form())
            t.waitFor { screen.isFinishing }
        }
        switchAccount {
            it.findViewById<EditText>(R.id.et_email).setText("ann@example.com")
            it.findViewById<EditText>(R.id.et_password).setText("secret12")
            it.findViewById<View>(R.id.btn_login).performClick()
        }
        // ib_guest returns from the email account to the device's guest.
        switchAccount { it.findViewById<View>(R.id.ib_guest).performClick() }

        // The first switch reached the email account and the second returned to the guest.
        assertEquals(listOf(false, true), switched.map { it.isGuest })
        // The guest after switching back has the same uid as the original guest login.
        assertEquals(t.logins.single().first!!.uid, switched[1].uid)
    }
}
