/*
 * Drives the SDK's own login screens under Robolectric and checks what the game is told through
 * t.logins, where each entry's first carries uid and openType and its second carries stateCode,
 * and through t.switches(). setUp gives every test the same manifest keys, server login types and
 * agreed start. tearDown clears the SdkConfig flags and the switch-account listener that tests
 * change, because both are reached through shared accessors rather than through t. The tap and
 * type helpers always look inside whatever fragment currently fills qg_main_content, so a test
 * that moves between forms must first wait for the next fragment to appear. Tests that restart
 * with t.init() rely on an earlier login in the same test, because the relaunch is expected to log
 * back into that account.
 */
package com.torrora.android.sdk

import android.view.View
import android.widget.EditText
import com.account.login.CallbackRegistry
import com.account.login.ConnectManager
import com.account.login.InviteCodeFragment
import com.account.login.LoginDataManager
import com.account.login.LoginFragment3
import com.account.login.RegisterFragment
import com.account.login.ResetPasswordFragment
import com.account.login.ResetPasswordSendCodeFragment
import com.account.login.SdkConfig
import com.torrora.android.sdk.activity.FacebookLoginActivity
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.login.activity.EmailCodeLoginActivity
import com.torrora.android.sdk.login.activity.TTLoginActivity
import com.torrora.android.sdk.switchaccount.SwitchAccountActivity
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import com.torrora.android.sdk.user.activity.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Provider logins, the no-login-view mode, code login, register, reset password, invite code and switch account. */
@RunWith(RobolectricTestRunner::class)
class ProviderLoginTest {
    /**
     * Assigned anew in setUp, so logins, toasts and server state seen through it start empty in
     * every test.
     */
    private lateinit var t: TestGame
    /** The Facebook button in its large, row and icon forms; the layout shows one. */
    private val facebook = intArrayOf(R.id.ll_fb_login_new, R.id.ll_fb_login, R.id.bottom_login_facebook)

    @Before
    fun setUp() {
        t = TestGame()
        // The meta-data is written before the start below, so the start already sees these keys.
        t.meta("google-signin-client_id" to "123-web.apps.googleusercontent.com", "TikTok_ClientKey" to "tt-key")
        // The game's server offers TikTok and VK beside guest, email, Facebook and Google.
        t.server.setLoginTypes("1", "13", "6", "8", "27", "14")
        // Runs after the server's login types are set, so the first login screen already offers
        // the TikTok and VK buttons.
        t.initAgreed()
    }

    @After
    fun tearDown() {
        // Tests switch these flags on through t.meta and t.init; they are reset here so that the
        // next test opens the normal login screen.
        SdkConfig.getInstance().apply { noLoginView = false; noAutoLogin = false }
        // Removes any listener a test registered for switch-account events, so it cannot hear
        // logins from later tests.
        CallbackRegistry.setSwitchAccountListener(null)
        t.stop()
    }


    /**
     * Callers pass false once a login has already happened in the test; ProviderSdkLoginTest
     * applies the same rule as byGame = t.logins.isEmpty(). The first element of the pair is the
     * login activity.
     */
    private fun openLogin(autoLogin: Boolean = true) = t.loginScreen(byGame = autoLogin).first

    /**
     * Returns null when no fragment fills the container; the helpers below force it with !!.
     */
    private fun HWLoginActivity.content() = supportFragmentManager.findFragmentById(R.id.qg_main_content)

    /** Taps the first of these views that the current screen shows. */
    private fun HWLoginActivity.tap(vararg ids: Int) =
        ids.map { content()!!.requireView().findViewById<View>(it) }.first { it != null && it.isShown }.performClick()

    /**
     * Writes into the current fragment only, so after a form change the caller waits for the new
     * fragment before typing.
     */
    private fun HWLoginActivity.type(id: Int, text: String) =
        content()!!.requireView().findViewById<EditText>(id).setText(text)

    /**
     * Only fills in the form and taps login; waiting for the login to arrive is left to the
     * caller.
     */
    private fun emailLogin(host: HWLoginActivity, email: String, password: String) {
        host.type(R.id.et_email, email)
        host.type(R.id.et_password, password)
        host.tap(R.id.btn_login)
    }

    /**
     * Each of the two buttons must reach the game with its own openType and stateCode 1, and each
     * must get its own account.
     */
    @Test
    fun facebookAndGoogleLoginsFromTheLoginScreenReachTheGameWithTheirOpenType() {
        for ((buttons, openType) in listOf(
            facebook to "6",
            intArrayOf(R.id.ll_google_login, R.id.bottom_login_google) to "8",
        )) {
            // Passes false on both passes so the second pass is opened the same way as the first.
            val host = openLogin(autoLogin = false)
            host.tap(*buttons)
            // Logins accumulate across the loop, so the wait keys on this pass's openType;
            // lastOrNull keeps the check from failing while the list is still empty.
            t.waitFor { t.logins.lastOrNull()?.first?.openType == openType }
            assertEquals(1, t.logins.last().second!!.stateCode)
            assertTrue(host.isFinishing)
        }
        // One account per provider, so the two logins yield two different uids.
        assertEquals(2, t.logins.map { it.first!!.uid }.distinct().size)
    }

    /**
     * The TikTok login finishes through t.tiktok; the VK login runs its own helper activity, whose
     * result has to be handed back to the login screen by hand.
     */
    @Test
    fun tiktokAndVkLoginsGoThroughTheirOwnScreens() {
        val host = openLogin()
        host.tap(R.id.bottom_login_tiktok)
        t.tiktok(host, approve = true)
        t.waitFor { t.logins.isNotEmpty() }
        assertEquals("27", t.logins.single().first!!.openType)

        val again = openLogin(autoLogin = false)
        again.tap(R.id.bottom_login_vk)
        // Returns the intent the login screen sent and a controller for the VKLoginHelper screen
        // built from it.
        val (request, vk) = t.providerScreen(VKLoginHelper::class.java)
        // The helper screen finishes on its own; only after that are its result code and data
        // final.
        t.waitFor { vk.get().isFinishing }
        // Robolectric does not deliver an activity result by itself, so the helper's result is
        // passed back to the login screen that started it.
        t.returnResult(again, request, vk.get())
        t.waitFor { t.logins.size == 2 }
        assertEquals("14", t.logins[1].first!!.openType)
        assertEquals(1, t.logins[1].second!!.stateCode)
    }

    /**
     * After one normal login, a restart with noLoginView must skip the login screen and go
     * straight to the last provider's screen.
     */
    @Test
    fun withoutTheLoginViewLoginGoesBackToTheLastProvidersScreen() {
        openLogin().tap(*facebook)
        t.waitFor { t.logins.isNotEmpty() }

        t.meta("noLoginView" to true)
        t.init() // the game starts again with the flag in its manifest
        // With noLoginView set, this call is expected to open FacebookLoginActivity, not the login
        // screen.
        QuickGameManager.getInstance().login(t.game)
        val screen = t.nextScreen(FacebookLoginActivity::class.java)
        t.waitFor { t.logins.size == 2 }

        assertEquals(1, t.logins[1].second!!.stateCode)
        // The relaunch logs back into the same account that the first login created.
        assertEquals(t.logins[0].first!!.uid, t.logins[1].first!!.uid)
        assertEquals("6", t.logins[1].first!!.openType)
        assertTrue(screen.isFinishing)
    }

    /**
     * A cancel on the login screen adds nothing to t.logins. A cancel on the provider screen
     * opened by a noLoginView relaunch is reported to the game with stateCode 2.
     */
    @Test
    fun cancellingAProviderLoginKeepsTheLoginScreenOrTellsTheGameStateTwo() {
        val host = openLogin()
        host.tap(R.id.bottom_login_tiktok)
        t.tiktok(host, approve = false)
        // The cancel shows its toast, and the screen stays open so the player can choose again.
        assertEquals(host.getString(R.string.gs_login_msg_login_cancel), t.lastToast())
        assertFalse(host.isFinishing)
        assertTrue(t.logins.isEmpty())

        // A second attempt with approval is needed, because the relaunch below needs a last
        // provider to reopen.
        host.tap(R.id.bottom_login_tiktok)
        t.tiktok(host, approve = true)
        t.waitFor { t.logins.isNotEmpty() }
        // noAutoLogin keeps the relaunch from logging in silently, so the TikTok screen opens and
        // its cancel can be tested.
        t.meta("noLoginView" to true, "noAutoLogin" to true)
        t.init()
        QuickGameManager.getInstance().login(t.game)
        val (_, relogin) = t.providerScreen(TTLoginActivity::class.java)
        t.tiktok(relogin.get(), approve = false)
        // The cancel still adds an entry to t.logins, and its state is 2.
        assertEquals(2, t.logins[1].second!!.stateCode)
        assertTrue(relogin.get().isFinishing)
    }

    /**
     * A refusal from the server must be shown as a toast, and the screen must stay on
     * LoginFragment3 without telling the game anything.
     */
    @Test
    fun aProviderLoginTheServerRefusesShowsItsMessageAndStaysOnTheLoginScreen() {
        openLogin().tap(*facebook)
        t.waitFor { t.logins.isNotEmpty() }
        // The account is deleted on the server.
        ConnectManager.instance.request("/v1/auth/trashAccount", mapOf("uid" to t.logins[0].first!!.uid))

        val host = openLogin(autoLogin = false)
        host.tap(*facebook)
        t.waitFor { t.lastToast() == "Account has been deleted." }
        // Only the first login ever reached the game.
        assertEquals(1, t.logins.size)
        assertFalse(host.isFinishing)
        assertTrue(host.content() is LoginFragment3)
    }

    /**
     * EmailCodeLoginActivity is built directly, not reached from the login screen. The code is
     * read back from the test server after it has been sent.
     */
    @Test
    fun anEmailCodeLoginSendsTheCodeAndLogsInWithIt() {
        val uid = t.server.addUser("ann@example.com", "secret12")
        val screen = Robolectric.buildActivity(EmailCodeLoginActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_email).setText("ann@example.com")
        screen.findViewById<View>(R.id.btn_code_send).performClick()
        // The code exists only after the send request has reached the server, so the test waits
        // for it before filling the field.
        t.waitFor { t.server.lastCode("ann@example.com") != null }
        screen.findViewById<EditText>(R.id.et_code).setText(t.server.lastCode("ann@example.com"))
        screen.findViewById<View>(R.id.btn_login).performClick()
        t.waitFor { t.logins.isNotEmpty() }

        assertEquals(1, t.logins.single().second!!.stateCode)
        assertEquals(uid, t.logins.single().first!!.uid)
        assertTrue(screen.isFinishing)
    }

    /**
     * A registration through the register form reaches the game as a new user of type 13, the
     * email type in setUp's list.
     */
    @Test
    fun registeringFromTheLoginScreenLogsInANewUser() {
        val host = openLogin()
        host.tap(R.id.tv_register)
        // The register fragment replaces the login form asynchronously, so the test waits for it
        // before typing.
        t.waitFor { host.content() is RegisterFragment }
        host.type(R.id.et_email, "new@example.com")
        host.tap(R.id.btn_send_code)
        t.waitFor { t.server.lastCode("new@example.com") != null }
        host.type(R.id.et_code, t.server.lastCode("new@example.com")!!)
        host.type(R.id.et_password, "secret12")
        host.tap(R.id.btn_submit)
        t.waitFor { t.logins.isNotEmpty() }

        val user = t.logins.single().first!!
        assertTrue(user.isNewUser)
        assertEquals("13", user.openType)
        assertTrue(host.isFinishing)
    }

    /**
     * The reset runs over two fragments, sending the code and then setting the new password. The
     * reset itself ends in a login; after a logout, the new password must log the same uid in
     * again.
     */
    @Test
    fun resettingThePasswordLetsTheUserLogInWithTheNewOne() {
        val uid = t.server.addUser("ann@example.com", "secret12")
        val host = openLogin()
        host.tap(R.id.tv_forgot)
        t.waitFor { host.content() is ResetPasswordSendCodeFragment }
        host.type(R.id.et_email, "ann@example.com")
        host.tap(R.id.tv_submit)
        // The code field is on the second fragment, and the server issues the code only after the
        // first fragment's submit.
        t.waitFor { host.content() is ResetPasswordFragment }
        host.type(R.id.et_code, t.server.lastCode("ann@example.com")!!)
        host.type(R.id.et_password, "newpass34")
        host.tap(R.id.tv_submit)
        t.waitFor { t.logins.isNotEmpty() }
        // Logs out so that the email login below opens the login screen instead of resuming this
        // session.
        QuickGameManager.getInstance().logout(t.game)

        emailLogin(openLogin(autoLogin = false), "ann@example.com", "newpass34")
        t.waitFor { t.logins.size == 2 }
        // The reset login and the new-password login both belong to the account that was created
        // first.
        assertEquals(listOf(uid, uid), t.logins.map { it.first!!.uid })
    }

    /**
     * With invites required, the provider login stops at InviteCodeFragment and reports nothing
     * until a valid code is given; the uid returned by addUser is accepted as the code.
     */
    @Test
    fun anAccountThatMustBeActivatedIsRefusedAWrongInviteCodeAndTakesAnotherUsersUid() {
        val inviter = t.server.addUser("ann@example.com", "secret12")
        t.server.setInviteRequired(true)
        val host = openLogin()
        host.tap(*facebook)
        t.waitFor { host.content() is InviteCodeFragment }
        assertTrue(t.logins.isEmpty())
        host.type(R.id.et_code, "99999")
        host.tap(R.id.tv_submit)
        // A wrong code is refused with the server's message and no login is reported.
        t.waitFor { t.lastToast() == "Invalid invitation code." }
        assertTrue(t.logins.isEmpty())

        host.type(R.id.et_code, inviter)
        host.tap(R.id.tv_submit)
        t.waitFor { t.logins.isNotEmpty() }
        assertEquals(1, t.logins.single().second!!.stateCode)
        // The valid code reached the activation endpoint before the login was reported.
        assertTrue(t.server.requests().contains("/v1/user/activeInviteCode"))
    }

    /**
     * The user centre's logout row opens SwitchAccountActivity, and a login there must reach the
     * switch listener and LoginDataManager as the second account.
     */
    @Test
    fun switchingAccountFromTheUserCentreTellsTheGameTheNewUser() {
        t.server.addUser("ann@example.com", "secret12")
        val bob = t.server.addUser("bob@example.com", "secret34")
        emailLogin(openLogin(), "ann@example.com", "secret12")
        t.waitFor { t.logins.isNotEmpty() }
        // Collects the users that the switch-account callback reports from here on.
        val switched = t.switches()

        QuickGameManager.getInstance().enterUserCenter(t.game)
        t.nextScreen(UserCenterActivity::class.java).findViewById<View>(R.id.tv_logoutAccount).performClick()
        // Recreated (as a rotation does), the screen's login form still reaches it.
        val screen = t.nextController(SwitchAccountActivity::class.java).recreate().get()
        val form = screen.supportFragmentManager.findFragmentById(R.id.qg_main_content)!!.requireView()
        form.findViewById<EditText>(R.id.et_email).setText("bob@example.com")
        form.findViewById<EditText>(R.id.et_password).setText("secret34")
        form.findViewById<View>(R.id.btn_login).performClick()
        t.waitFor { switched.isNotEmpty() }

        // Exactly one switch was reported, and it carried the second account's uid.
        assertEquals(bob, switched.single().uid)
        assertEquals(bob, LoginDataManager.userData!!.uid)
        assertTrue(screen.isFinishing)
    }
}
