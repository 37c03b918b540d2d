/*
 * Robolectric tests of the login flow from the game's login call to the game's callback. Each test
 * starts from a TestGame that has run init, opens HWLoginActivity, waits for the LoginFragment3
 * form and drives its views. Results are read from the recorded logins, the server's request paths
 * and the last toast.
 */
package com.torrora.android.sdk

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.account.login.AutoLoginDialog
import com.account.login.LoginDataManager
import com.account.login.LoginFragment3
import com.account.login.SdkConfig
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.user.activity.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var t: TestGame

    @Before
    fun setUp() {
        t = TestGame()
        t.initAgreed()
    }

    @After
    fun tearDown() = t.stop()

    private fun openLogin(): HWLoginActivity {
        QuickGameManager.getInstance().login(t.game)
        return t.nextScreen(HWLoginActivity::class.java)
    }

    private fun HWLoginActivity.form(): View {
        // The form fragment is added after the activity starts, so its view is read only once it
        // sits in qg_main_content.
        t.waitFor { supportFragmentManager.findFragmentById(R.id.qg_main_content) is LoginFragment3 }
        return supportFragmentManager.findFragmentById(R.id.qg_main_content)!!.requireView()
    }

    private fun loginByEmail(host: HWLoginActivity, email: String, password: String) {
        val form = host.form()
        form.findViewById<EditText>(R.id.et_email).setText(email)
        form.findViewById<EditText>(R.id.et_password).setText(password)
        form.findViewById<View>(R.id.btn_login).performClick()
    }

    @Test
    fun aGuestLoginEndsInOnLoginFinishedWithAUid() {
        val host = openLogin()
        host.form().findViewById<View>(R.id.bottom_login_guest).performClick()
        t.waitFor { t.logins.isNotEmpty() }

        // Each entry pairs the user data with its QGUserHolder; single also checks that exactly
        // one login was reported.
        val (user, holder) = t.logins.single()
        assertEquals(1, holder!!.stateCode)
        assertTrue(user!!.uid.isNotEmpty())
        assertTrue(user.isGuest)
        // The login screen closes itself once the game has been told.
        assertTrue(host.isFinishing)
    }

    @Test
    fun anEmailAndPasswordLoginWithTheRightPasswordLogsTheUserIn() {
        val uid = t.server.addUser("ann@example.com", "secret12")
        val host = openLogin()
        loginByEmail(host, "ann@example.com", "secret12")
        t.waitFor { t.logins.isNotEmpty() }

        assertEquals(uid, t.logins.single().first!!.uid)
        // Email-and-password logins are reported with openType 13.
        assertEquals("13", t.logins.single().first!!.openType)
        assertTrue(host.isFinishing)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStaysOnTheForm() {
        t.server.addUser("ann@example.com", "secret12")
        val host = openLogin()
        loginByEmail(host, "ann@example.com", "wrong123")
        // Waits for both the request and a toast, so the toast checked is the answer to this
        // login.
        t.waitFor { t.server.requests().contains("/v1/user/loginByName") && t.lastToast() != null }

        assertEquals("Incorrect email or password.", t.lastToast())
        assertTrue(t.logins.isEmpty())
        assertFalse(host.isFinishing)
    }

    @Test
    fun anEmptyFieldShowsTheFormsOwnErrorWithoutAsking() {
        val host = openLogin()
        // The password is empty, so the form rejects it before any request.
        loginByEmail(host, "ann@example.com", "")

        val tips = host.form().findViewById<TextView>(R.id.tv_tips_password)
        assertEquals(host.getString(R.string.gs_common_error_password_empty), tips.text.toString())
        assertFalse(t.server.requests().contains("/v1/user/loginByName"))
    }

    @Test
    fun startingAgainWithACachedTokenShowsTheAutoLoginDialogAndLogsIn() {
        t.server.addUser("ann@example.com", "secret12")
        // This first login through the form leaves a cached token behind.
        loginByEmail(openLogin(), "ann@example.com", "secret12")
        t.waitFor { t.logins.isNotEmpty() }
        val firstUid = t.logins.single().first!!.uid

        // With that token, opening the login again goes to the auto-login dialog with no form
        // input.
        val host = openLogin()
        t.waitFor { host.supportFragmentManager.fragments.any { it is AutoLoginDialog } }
        t.waitFor { t.logins.size == 2 }

        assertEquals(firstUid, t.logins[1].first!!.uid)
        assertTrue(t.server.requests().contains("/v1/user/autoLogin"))
    }

    @Test
    fun afterLoginTheFloatingUserMenuOverTheGameOpensTheUserCentre() {
        val app = RuntimeEnvironment.getApplication()
        // The menu is off unless this manifest flag is set, and the flag is read at init, hence
        // the second init below.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
            .metaData.putBoolean("userMenuOpenEnabled", true)
        t.init()
        try {
            openLogin().form().findViewById<View>(R.id.bottom_login_guest).performClick()
            t.waitFor { t.logins.isNotEmpty() }
            // The menu is drawn over the game's own window, so it is looked up in the game's view
            // tree by its label.
            val entry = findText(t.game.window.decorView, t.game.getString(R.string.qg_user_menu_user_center))
            entry!!.performClick()
            t.nextScreen(UserCenterActivity::class.java)

            QuickGameManager.getInstance().logout(t.game)
            assertNull(findText(t.game.window.decorView, t.game.getString(R.string.qg_user_menu_user_center)))
        } finally {
            // SdkConfig is a process-wide singleton, so the flag is reset even when the test
            // fails, or later tests would still see the menu.
            SdkConfig.getInstance().userMenuOpenEnabled = false
        }
    }

    private fun findText(view: View, text: String): View? {
        // Depth-first search returning the first TextView whose whole text equals the label, or
        // null if none does.
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun logoutTellsTheGameAndClosesTheSdksScreens() {
        val host = openLogin()
        host.form().findViewById<View>(R.id.bottom_login_guest).performClick()
        t.waitFor { t.logins.isNotEmpty() }
        // A second SDK screen left open at logout, to check that logout closes it.
        val screen: BaseActivity = openLogin()

        QuickGameManager.getInstance().logout(t.game)

        assertEquals(1, t.logouts)
        assertFalse(LoginDataManager.isLoggedIn())
        assertTrue(screen.isFinishing)
        // Logout adds no login record: the one earlier login is still the only entry.
        assertNotNull(t.logins.single().first)
    }
}
