/*
 * Checks each SDK-backed provider button twice. On the default LoginFragment3 screen, a cancel
 * forced through the provider's test hook must leave the screen open with a message, and the next
 * tap must create a new account. After a logout and a restart with useGsLogin, the same button on
 * GsLoginFragment must log that account in again with the same uid as a returning user.
 * logsInFromBothScreens holds this sequence, and each test only supplies the button, the openType,
 * the cancel hook, the cancel message and, for providers that open their own activity, a screen
 * callback. answer() delivers activity results that Robolectric does not pass on by itself.
 */
package com.torrora.android.sdk

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.account.login.GsLoginFragment
import com.account.login.LoginFragment3
import com.account.login.SdkConfig
import com.epicgames.mobile.eossdk.EOSSDK
import com.google.firebase.auth.FirebaseAuth
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity
import com.nhn.android.naverlogin.OAuthLogin
import com.qooapp.opensdk.QooAppOpenSDK
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.login.activity.AppleLoginActivity
import com.torrora.android.sdk.login.activity.Login11Activity
import com.torrora.android.sdk.thirdlogin.EpicLoginAct
import com.twitter.sdk.android.core.identity.OAuthActivity
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The LINE, X, Naver, Apple, QooApp, Epic and TapTap logins through their SDKs, from their buttons. */
@RunWith(RobolectricTestRunner::class)
class ProviderSdkLoginTest {
    /**
     * Assigned anew in setUp for every test, so t.logins starts empty and openLogin's byGame
     * starts true.
     */
    private lateinit var t: TestGame
    /**
     * Reads the current application on every access, not once.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        t = TestGame()
        t.meta("LINE_Channel_ID" to "1656000000", "Naver_Client_ID" to "naver-client", "Naver_Client_Secret" to "naver-secret",
            "TapTap_Client_ID" to "tap-client", "TapTap_Client_Token" to "tap-token")
        // The game's server offers these providers beside guest and email.
        t.server.setLoginTypes("1", "13", "11", "10", "9", "16", "24", "33", "21")
        t.initAgreed()
    }

    @After
    fun tearDown() {
        // The shared config keeps these flags between tests, so they are cleared here.
        SdkConfig.getInstance().apply { useGsLogin = false; noLoginView = false; noAutoLogin = false }
        t.stop()
    }


    /** The login screen as the game opens it, showing this login fragment. */
    private fun openLogin(fragment: Class<out Fragment>) = t.loginScreen(fragment, byGame = t.logins.isEmpty()).first

    private fun HWLoginActivity.content() = supportFragmentManager.findFragmentById(R.id.qg_main_content)

    /**
     * Unlike ProviderLoginTest's tap, this takes a single id and fails the test if that button is
     * hidden, so a provider missing from the screen is caught.
     */
    private fun HWLoginActivity.tap(id: Int) {
        val button = content()!!.requireView().findViewById<View>(id)
        assertTrue(button.isShown)
        button.performClick()
    }

    /** Builds the provider screen the SDK started for a result and hands its answer back to [caller]. */
    private fun answer(caller: Activity, screen: Class<out Activity>) {
        // Takes the next intent from Robolectric's queue of started activities, which consumes it,
        // and checks that it names the expected provider screen.
        val request: Intent = shadowOf(app).nextStartedActivity
        assertEquals(screen.name, request.component?.className)
        // setup() runs the activity through resume, and the provider screen must already have
        // finished by then.
        val shown = Robolectric.buildActivity(screen, request).setup().get()
        assertTrue(shown.isFinishing)
        // Replays the finished screen's result code and data into the caller as the answer to this
        // request.
        shadowOf(caller).receiveResult(request, shadowOf(shown).resultCode, shadowOf(shown).resultIntent)
    }

    private val lineScreen = { host: Activity -> answer(host, LineAuthenticationActivity::class.java) }
    private val xScreen = { host: Activity -> answer(host, OAuthActivity::class.java) }
    /**
     * Only builds EpicLoginAct. The trailing let turns the result into Unit so the lambda fits
     * (Activity) -> Unit, and unlike the other two callbacks it sends no result back to the host.
     */
    private val epicScreen = { _: Activity -> t.nextScreen(EpicLoginAct::class.java).let { } }

    /**
     * A cancel the stand-in was asked for ([cancel]) leaves the default login screen with [message];
     * the button then logs in a new account of [openType], and after a logout the same button on
     * GsLoginFragment logs the same account in again to the same uid. [screen] answers a provider
     * screen, where the SDK shows one.
     */
    private fun logsInFromBothScreens(button: Int, openType: String, cancel: (() -> Unit)?, message: String? = null, screen: (Activity) -> Unit = {}) {
        // byGame is true here only while no login has happened yet, which is the case at this
        // point.
        val host = openLogin(LoginFragment3::class.java)
        // TapTap passes no hook, so it skips the cancel check and goes straight to the login.
        if (cancel != null) {
            cancel()
            host.tap(button)
            screen(host)
            // QooApp passes its own cancel text; every other provider expects the SDK's cancel
            // string.
            t.waitFor { t.lastToast() == (message ?: host.getString(R.string.gs_login_msg_login_cancel)) }
            assertFalse(host.isFinishing)
            assertTrue(t.logins.isEmpty())
        }
        // The second tap must succeed even though the cancel hook was set before the first tap.
        host.tap(button)
        screen(host)
        t.waitFor { t.logins.isNotEmpty() }
        val first = t.logins.single().first!!
        assertEquals(openType, first.openType)
        assertTrue(first.isNewUser)
        assertTrue(host.isFinishing)

        // The logout and the useGsLogin restart must happen in this order so that the next login
        // screen shows GsLoginFragment.
        QuickGameManager.getInstance().logout(t.game)
        t.meta("useGsLogin" to true)
        t.init()
        // t.logins is no longer empty, so byGame is false for this screen.
        val gs = openLogin(GsLoginFragment::class.java)
        gs.tap(button)
        screen(gs)
        t.waitFor { t.logins.size == 2 }
        val again = t.logins[1].first!!
        assertEquals(1, t.logins[1].second!!.stateCode)
        // The same provider account maps back to the uid the first login created, and the server
        // no longer reports it as a new user.
        assertEquals(first.uid, again.uid)
        assertEquals(openType, again.openType)
        assertFalse(again.isNewUser)
    }

    @Test
    fun lineLogsInThroughItsLoginScreen() =
        logsInFromBothScreens(R.id.bottom_login_line, "11", { LineLoginApi.setTestHookCancel(true) }, screen = lineScreen)

    @Test
    fun xLogsInThroughItsAuthorizationScreen() =
        logsInFromBothScreens(R.id.bottom_login_x, "10", { TwitterAuthClient.setTestHookCancel(true) }, screen = xScreen)

    @Test
    fun naverLogsInWithItsProfilesId() =
        logsInFromBothScreens(R.id.bottom_login_naver, "9", { OAuthLogin.setTestHookCancel(true) })

    @Test
    fun appleLogsInThroughFirebase() =
        logsInFromBothScreens(R.id.bottom_login_apple, "16", { FirebaseAuth.setTestHookCancel(true) })

    @Test
    fun qooAppLogsInAfterStartingItsSdk() =
        logsInFromBothScreens(R.id.bottom_login_qoo, "24", { QooAppOpenSDK.setTestHookCancel(true) }, "Login cancelled")

    @Test
    fun epicHandsItsAccountToTheLoginScreen() =
        logsInFromBothScreens(R.id.bottom_login_epic, "33", { EOSSDK.setTestHookCancel(true) }, screen = epicScreen)

    @Test
    fun tapTapLogsInOnceStartedFromTheManifest() =
        logsInFromBothScreens(R.id.bottom_login_taptap, "21", null)

    /**
     * For Apple, which opens no extra screen, and for LINE, whose login screen is answered through
     * lineScreen, a noLoginView relaunch must open the provider's relogin activity and log in the
     * last uid without HWLoginActivity ever starting.
     */
    @Test
    fun withoutTheLoginViewAppleAndLineLogTheLastAccountInWithoutTheLoginScreen() {
        for ((button, relogin, screen) in listOf(
            Triple(R.id.bottom_login_apple, AppleLoginActivity::class.java, { _: Activity -> }),
            Triple(R.id.bottom_login_line, Login11Activity::class.java, lineScreen),
        )) {
            val host = openLogin(LoginFragment3::class.java)
            host.tap(button)
            screen(host)
            t.waitFor { host.isFinishing }
            val uid = t.logins.last().first!!.uid
            // The relaunch is detected by the login count rising above this value.
            val count = t.logins.size

            t.meta("noLoginView" to true, "noAutoLogin" to true)
            t.init() // the game starts again with the flags in its manifest
            QuickGameManager.getInstance().login(t.game)
            val shown = t.nextScreen(relogin)
            // For LINE the relogin activity starts the LINE screen again, so that screen is
            // answered with the relogin activity as the caller.
            screen(shown)
            t.waitFor { shown.isFinishing && t.logins.size > count }

            assertEquals(1, t.logins.last().second!!.stateCode)
            assertEquals(uid, t.logins.last().first!!.uid)
            // Drains every remaining started intent until the queue returns null, and checks that
            // none of them opened the login screen.
            assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == HWLoginActivity::class.java.name })
        }
    }
}
