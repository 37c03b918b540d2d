/*
 * Covers start-up and account flows: the notification permission prompt, the login screens picked
 * by manifest flags (the tabbed GsLoginFragment and the row-based LoginFragment2), the email-code
 * tab, the EmailCodeLoginActivity path used when noLoginView is set, and the saved-account list.
 * gameLogin opens the login screen the way the game does and returns its main fragment. The View
 * extensions type, click and emailLogin fill in and submit forms. tearDown resets the SdkConfig
 * flags that meta turns on, because that singleton outlives the test, then stops the server.
 */
package com.torrora.android.sdk

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.account.login.EmailCodeLoginFragment
import com.account.login.EmailLoginFragment
import com.account.login.GsLoginFragment
import com.account.login.LoginFragment2
import com.account.login.SdkConfig
import com.torrora.android.sdk.firebase.NotificationRequestActivity
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.login.activity.EmailCodeLoginActivity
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

/** The notification prompt, the other login screens the game can choose, and the saved-account list. */
@RunWith(RobolectricTestRunner::class)
class StartAndAccountTest {
    private lateinit var t: TestGame
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        t = TestGame()
    }

    @After
    fun tearDown() {
        SdkConfig.getInstance().apply { useGsLogin = false; useLoginFragment2 = false; noLoginView = false }
        t.stop()
    }

    /** The game opens the login screen (no account cached yet); its form, once of this type. */
    private fun <T : Fragment> gameLogin(type: Class<T>): Pair<HWLoginActivity, T> {
        // loginScreen has already waited until the main content fragment is an instance of type,
        // so the cast and the non-null assertion hold.
        val host = t.loginScreen(type, byGame = true).first
        return host to type.cast(host.supportFragmentManager.findFragmentById(R.id.qg_main_content))!!
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** Logs in by email and password on this form and waits for the game to hear of it. */
    private fun View.emailLogin(email: String, password: String) {
        // Taken before submitting, so the wait passes only on this form's login.
        val count = t.logins.size
        type(R.id.et_email, email)
        type(R.id.et_password, password)
        click(R.id.btn_login)
        t.waitFor { t.logins.size > count }
    }

    @Test
    fun theNotificationPermissionIsAskedOnTheFirstStartOnly() {
        t.initAgreed()
        // Drains started activities until it finds the NotificationRequestActivity intent; first
        // throws if the queue empties without one.
        val request = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == NotificationRequestActivity::class.java.name }
        val screen = Robolectric.buildActivity(NotificationRequestActivity::class.java, request).setup()
        val ask = screen.get()
        // Exactly one permission is asked for.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(ask).lastRequestedPermission.requestedPermissions.single())
        // Even a denial must finish the screen.
        ask.onRequestPermissionsResult(shadowOf(ask).lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(ask.isFinishing)
        screen.destroy()

        // Turns every queued start into its class name and empties the queue; the first call
        // clears it, so the later call sees only what the second init starts.
        val started = { generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList() }
        started()
        t.init()
        // The second init adds a second onInitFinished, which is the sign that start-up has run
        // again.
        t.waitFor { t.inits.size == 2 }
        assertFalse(started().contains(NotificationRequestActivity::class.java.name))
    }

    /** With this login screen in the game's manifest, a guest logs in, then an email user on the form [emailForm] reaches. */
    private fun guestThenEmailUser(flag: String, screen: Class<out Fragment>, guestButton: Int, emailForm: (HWLoginActivity, View) -> View) {
        // The stub registers the user and returns the uid it will log in with.
        val uid = t.server.addUser("ann@example.com", "secret12")
        t.meta(flag to true)
        t.initAgreed()
        gameLogin(screen).second.requireView().click(guestButton)
        t.waitFor { t.logins.isNotEmpty() }
        // The first login on the chosen screen is the guest.
        assertTrue(t.logins.single().first!!.isGuest)

        // Opened without auto-login, as after a switch of account, so the cached guest is not
        // logged in again.
        val (host, form) = t.loginScreen(screen)
        // emailForm leads from the screen to the view that holds the email fields.
        emailForm(host, form).emailLogin("ann@example.com", "secret12")
        assertEquals(uid, t.logins[1].first!!.uid)
    }

    @Test
    fun theTabbedLoginScreenLogsInAGuestAndAnEmailUser() =
        guestThenEmailUser("useGsLogin", GsLoginFragment::class.java, R.id.bottom_login_guest) { _, form -> form }

    @Test
    fun theRowLoginScreenLogsInAGuestAndByItsEmailRowAnEmailUser() =
        guestThenEmailUser("useLoginFragment2", LoginFragment2::class.java, R.id.ll_guest) { host, rows ->
            rows.click(R.id.ll_email)
            t.waitFor { host.supportFragmentManager.findFragmentById(R.id.qg_main_content) is EmailLoginFragment }
            host.supportFragmentManager.findFragmentById(R.id.qg_main_content)!!.requireView()
        }

    @Test
    fun theEmailCodeTabRefusesAWrongCodeAndLogsInWithTheRightOne() {
        val uid = t.server.addUser("ann@example.com", "secret12")
        t.meta("useGsLogin" to true)
        t.initAgreed()
        val (host, screen) = gameLogin(GsLoginFragment::class.java)
        // The second subtitle switches the screen to its email-code tab, which is a child
        // fragment.
        screen.requireView().click(R.id.tv_sub_title_2)
        t.waitFor { screen.childFragmentManager.fragments.any { it is EmailCodeLoginFragment && it.isVisible } }
        val tab = screen.childFragmentManager.fragments.first { it is EmailCodeLoginFragment }.requireView()
        tab.type(R.id.et_email, "ann@example.com")
        tab.click(R.id.btn_code_send)
        // Waits until the stub has issued a code for the address and the confirmation toast is
        // showing.
        t.waitFor { t.server.lastCode("ann@example.com") != null && t.lastToast() == "Code sent." }
        // The send button stays disabled after a send.
        assertFalse(tab.findViewById<View>(R.id.btn_code_send).isEnabled)
        val code = t.server.lastCode("ann@example.com")!!
        // Picks a six-digit code that is sure to differ from the one issued.
        tab.type(R.id.et_code, if (code == "000000") "111111" else "000000")
        tab.click(R.id.btn_login)
        t.waitFor { t.lastToast() == "Incorrect verification code." }
        // A wrong code gives no login at all.
        assertTrue(t.logins.isEmpty())

        Thread.sleep(1500) // the button takes one tap in 1.5 s
        tab.type(R.id.et_code, code)
        tab.click(R.id.btn_login)
        t.waitFor { t.logins.isNotEmpty() }
        // The right code logs in the registered user and closes the login screen.
        assertEquals(uid, t.logins.single().first!!.uid)
        assertTrue(host.isFinishing)
    }

    @Test
    fun theEmailCodeTabStaysChosenAndTheFormStillLogsInWhenTheLoginScreenIsRecreated() {
        t.meta("useGsLogin" to true)
        t.initAgreed()
        QuickGameManager.getInstance().login(t.game)
        // The controller is kept so the screen can be recreated later.
        val host = t.nextController(HWLoginActivity::class.java)
        // Looked up again on each call, because recreation replaces the activity and its
        // fragments; as? yields null until the new fragment is attached.
        fun screen() = host.get().supportFragmentManager.findFragmentById(R.id.qg_main_content) as? GsLoginFragment
        t.waitFor { screen()?.view != null }
        screen()!!.requireView().click(R.id.tv_sub_title_2)
        t.waitFor { screen()!!.childFragmentManager.fragments.any { it is EmailCodeLoginFragment && it.isVisible } }

        // Recreates the screen the way a rotation does; the chosen tab must survive it.
        host.recreate()
        t.waitFor { screen()?.view != null }
        // Exactly one child is visible, and it is the email-code tab.
        assertTrue(screen()!!.childFragmentManager.fragments.single { it.isVisible } is EmailCodeLoginFragment)
        // The guest button still works on the recreated screen.
        screen()!!.requireView().click(R.id.bottom_login_guest)
        t.waitFor { t.logins.isNotEmpty() }
    }

    @Test
    fun withoutTheLoginViewTheLastEmailUserIsLoggedInByTheEmailCodeScreen() {
        val uid = t.server.addUser("ann@example.com", "secret12")
        t.initAgreed()
        // Logs in by email first, so this user becomes the last account.
        t.loginScreen().second.emailLogin("ann@example.com", "secret12")

        // Set and followed by a new init, because the SDK reads the flag during init.
        t.meta("noLoginView" to true)
        t.init()
        QuickGameManager.getInstance().login(t.game)
        val screen = t.nextScreen(EmailCodeLoginActivity::class.java)
        t.waitFor { t.logins.size == 2 }
        // The second login comes through EmailCodeLoginActivity on its own, with stateCode 1 and
        // the stored user's uid.
        assertEquals(1, t.logins[1].second!!.stateCode)
        assertEquals(uid, t.logins[1].first!!.uid)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun whenTheTokenLoginFailsTheEmailCodeScreenShowsItsFormAndBackTellsTheGameOfTheCancel() {
        t.server.addUser("ann@example.com", "secret12")
        t.initAgreed()
        t.loginScreen().second.emailLogin("ann@example.com", "secret12")
        t.meta("noLoginView" to true)
        t.init()
        // Waits for the second init to finish before taking the server down, so that init itself
        // is not the call that fails.
        t.waitFor { t.inits.size == 2 }

        // With the server down, the token login for the last account fails.
        t.server.setDown(true)
        QuickGameManager.getInstance().login(t.game)
        val screen = t.nextScreen(EmailCodeLoginActivity::class.java)
        // After the failure the screen shows its form and removes its waiting dialog; back is
        // pressed only after that.
        t.waitFor { screen.findViewById<View>(R.id.root_view).visibility == View.VISIBLE }
        t.waitFor { screen.supportFragmentManager.findFragmentByTag("GSWaitingDialog") == null }
        screen.onBackPressedDispatcher.onBackPressed()
        // Back sends the game one more onLoginFinished, with stateCode 2 in its holder.
        assertEquals(2, t.logins.last().second!!.stateCode)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aSavedAccountIsPickedFromTheLoginFormsHistoryList() {
        val ann = t.server.addUser("ann@example.com", "secret12")
        t.server.addUser("bob@example.com", "secret34")
        t.initAgreed()
        t.loginScreen().second.emailLogin("ann@example.com", "secret12")
        // Ann logs in first and Bob second, so Bob is the last account.
        t.loginScreen().second.emailLogin("bob@example.com", "secret34")

        val form = t.loginScreen().second
        // The form is prefilled with the last account's email.
        assertEquals("bob@example.com", form.findViewById<EditText>(R.id.et_email).text.toString())
        // Opens the history popup; its content view holds one row per saved account.
        form.click(R.id.fl_email_more)
        val list = shadowOf(app).latestPopupWindow.contentView
        val rows = mutableListOf<TextView>()
        // Walks the popup's view tree recursively and collects every row with the item id.
        fun collect(v: View) {
            if (v.id == R.id.qg_txt_login_item) rows += v as TextView
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(list)
        // Tapping Ann's row puts her email into the field; the password still has to be typed.
        rows.first { it.text.toString() == "ann@example.com" }.performClick()
        assertEquals("ann@example.com", form.findViewById<EditText>(R.id.et_email).text.toString())
        form.type(R.id.et_password, "secret12")
        form.click(R.id.btn_login)
        t.waitFor { t.logins.size == 3 }
        // The third login is Ann's account.
        assertEquals(ann, t.logins[2].first!!.uid)
    }
}
