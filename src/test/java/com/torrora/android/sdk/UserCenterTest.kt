/*
 * Robolectric tests that drive the SDK's user centre the way a game would. Each test first calls
 * start to apply manifest settings, start the SDK and register a bind callback, then logs in
 * through the real login screen and opens the centre. It then presses a row and fills in the
 * screen that row opens, and returnResult hands that screen's result back to the centre. The binds
 * and unbinds lists collect what the callback receives, and each test checks them together with
 * the centre's row labels and LoginDataManager. The SdkConfig singleton outlives a test, so
 * tearDown resets it, and each test gets a new TestGame from setUp.
 */
package com.torrora.android.sdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.account.login.AgreementPrefs
import com.account.login.EmailBindChangeFragment
import com.account.login.LoginDataManager
import com.account.login.LoginFragment3
import com.account.login.SdkConfig
import com.account.login.TrashAccountConfirmFragment
import com.torrora.android.sdk.activity.DMAOptionUserCenterActivity
import com.torrora.android.sdk.activity.ThirdBindV1Activity
import com.torrora.android.sdk.bean.UserBindResult
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.user.BindEmailActivity
import com.torrora.android.sdk.user.UnBindPhoneActivity
import com.torrora.android.sdk.user.activity.ChangePwdActivity
import com.torrora.android.sdk.user.activity.EmailBindChangeActivity
import com.torrora.android.sdk.user.activity.TrashAccountActivity
import com.torrora.android.sdk.user.activity.UserCenterActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UserCenterTest {
    /**
     * A new TestGame is made for every test, and tearDown stops it, so its server, its login and
     * logout records and its code mailbox never carry over between tests.
     */
    private lateinit var t: TestGame
    /**
     * Tests read these lists with single(), which fails if the callback fired zero times or more
     * than once, so each assertion also checks that exactly one result arrived.
     */
    private val binds = mutableListOf<UserBindResult>()
    private val unbinds = mutableListOf<UserBindResult>()

    /** Starts the SDK with the game's manifest settings; the game registers its bind callback. */
    private fun start(vararg meta: Pair<String, Boolean>) {
        // The settings are applied before initAgreed, so they are already in place when the SDK
        // starts. The callback is registered after start and before any login.
        t.meta(*meta)
        t.initAgreed()
        QuickGameManager.getInstance().setUserBindCallback(object : QuickGameManager.QGUserBindCallback() {
            override fun onBindResult(result: UserBindResult) { binds += result }
            override fun onUnbindResult(result: UserBindResult) { unbinds += result }
        })
    }

    @Before
    fun setUp() {
        t = TestGame()
    }

    @After
    fun tearDown() {
        t.stop()
        // The settings object outlives the test: back to the defaults of a game that sets none.
        SdkConfig.getInstance().apply { dmaEnabled = false; switchAccountEnabled = true; phoneLoginOnly = false }
    }

    /** Logs in through the SDK's login screen: as a guest, or by email and password. */
    private fun login(email: String? = null, password: String = "", host: HWLoginActivity? = null) {
        // The count is taken before logging in, so the final wait needs a new login and is not met
        // by an earlier one. For example, in the password-change test logins already holds one
        // entry, so the wait lasts until there are two, and logins[1] is the new session.
        val count = t.logins.size
        // A caller passes host when the SDK has already opened a login screen itself, as it does
        // after a logout. Otherwise login() on the game opens a new one.
        val login = host ?: run {
            QuickGameManager.getInstance().login(t.game)
            t.nextScreen(HWLoginActivity::class.java)
        }
        // The form fragment is attached asynchronously, so its views are looked up only after
        // LoginFragment3 fills qg_main_content.
        t.waitFor { login.supportFragmentManager.findFragmentById(R.id.qg_main_content) is LoginFragment3 }
        val form = login.supportFragmentManager.findFragmentById(R.id.qg_main_content)!!.requireView()
        // A null email means a guest login, and the password is ignored.
        if (email == null) {
            form.findViewById<View>(R.id.bottom_login_guest).performClick()
        } else {
            form.findViewById<EditText>(R.id.et_email).setText(email)
            form.findViewById<EditText>(R.id.et_password).setText(password)
            form.findViewById<View>(R.id.btn_login).performClick()
        }
        t.waitFor { t.logins.size > count }
    }

    private fun userCenter(): UserCenterActivity {
        // Earlier openings of the centre may already have fetched user info. Counting the requests
        // first makes the wait below need a fetch made for this opening, so the row texts the
        // tests read are up to date.
        val asked = t.server.requests().count { it == "/v1/auth/getUserInfo" }
        QuickGameManager.getInstance().enterUserCenter(t.game)
        val center = t.nextScreen(UserCenterActivity::class.java)
        t.waitFor { t.server.requests().count { it == "/v1/auth/getUserInfo" } > asked }
        return center
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.type(id: Int, text: String?) = findViewById<EditText>(id).setText(text)
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.view(): View = window.decorView
    /**
     * This throws if qg_main_content holds no fragment, so callers wait for the fragment before
     * calling it.
     */
    private fun FragmentActivity.fragmentView() = supportFragmentManager.findFragmentById(R.id.qg_main_content)!!.requireView()

    /** Hands the finished screen's result back to the screen that started it, as Android does. */
    private fun returnResult(from: Activity, to: Activity) {
        // The screen is waited on until it is finishing, because its result code and intent are
        // set only as it closes. The main looper is then idled so the starter's onActivityResult
        // work, such as updating row labels, runs before any assertion.
        t.waitFor { from.isFinishing }
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Asks the server stand-in for a code by the screen's send button and types it in. */
    private fun View.sendAndTypeCode(to: String) {
        click(R.id.btn_send_code)
        // lastCode returns null until the server has issued a code for that address or number, so
        // this wait covers the round trip the send button starts.
        t.waitFor { t.server.lastCode(to) != null }
        type(R.id.et_code, t.server.lastCode(to))
    }

    /**
     * This presses the right-hand button of the most recently shown dialog and fails if no dialog
     * was shown.
     */
    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_right_btn).performClick()

    @Test
    fun theUserCentreShowsTheAccountAndItsBindRows() {
        t.server.addUser("ann@example.com", "secret12")
        start("dmaEnabled" to true)
        login("ann@example.com", "secret12")
        val center = userCenter()

        // Both the nickname and the email row show the address the account logged in with.
        assertEquals("ann@example.com", center.text(R.id.tv_nick_name))
        assertEquals("Email ( ann@example.com )", center.text(R.id.tv_email))
        // For an account with an email and a password, the email row offers a password change
        // instead of a bind. The password tests use this row to reach ChangePwdActivity.
        assertEquals(center.getString(R.string.gs_user_btn_change_password), center.text(R.id.tv_email_bind))
        assertEquals(center.getString(R.string.gs_user_btn_bind), center.text(R.id.tv_facebook_bind))
        // The consent entry is for EU countries only; the server places this client in the US.
        assertEquals(View.GONE, center.findViewById<View>(R.id.ll_dma).visibility)
    }

    /** A guest opens the email bind screen from the user centre. */
    private fun guestEmailBind(): Pair<UserCenterActivity, ActivityController<BindEmailActivity>> {
        // No manifest settings are passed, and login() with no email signs in as a guest.
        start()
        login()
        val center = userCenter()
        center.view().click(R.id.tv_email_bind)
        return center to t.nextController(BindEmailActivity::class.java)
    }

    /** Binds bob@example.com with a password on the bind screen; the centre gets the result. */
    private fun submitBind(bind: Activity, center: Activity) {
        // The email is typed again even when a test has already typed it. Any code a test needs
        // must already be in et_code before this is called.
        bind.view().type(R.id.et_email, "bob@example.com")
        bind.view().type(R.id.et_password, "secret12")
        bind.view().click(R.id.btn_submit)
        returnResult(bind, center)
    }

    @Test
    fun aGuestBindsAnEmailAndPasswordFromTheUserCentre() {
        val (center, screen) = guestEmailBind()
        val bind = screen.get()
        bind.view().type(R.id.et_email, "bob@example.com")
        bind.view().sendAndTypeCode("bob@example.com")
        submitBind(bind, center)

        // The type string is compared as reported by the callback: "13" for this email bind.
        assertEquals("13", binds.single().type)
        assertEquals(UserBindResult.RESULT_OK, binds.single().result)
        // After the bind, the session's user is no longer a guest.
        assertFalse(LoginDataManager.userData!!.isGuest)
        assertEquals("Email ( bob@example.com )", center.text(R.id.tv_email))
    }

    @Test
    fun theBindScreenRecreatedWhileItsCodeSentDialogShowsStillBindsTheEmail() {
        val (center, screen) = guestEmailBind()
        screen.get().view().type(R.id.et_email, "bob@example.com")
        screen.get().view().sendAndTypeCode("bob@example.com")
        // The wait lasts until the fragment tagged CommittingSuccessFragment is attached, so that
        // the recreation happens while it is showing.
        t.waitFor { screen.get().supportFragmentManager.findFragmentByTag("CommittingSuccessFragment") != null }
        val bind = screen.recreate().get()
        // Advancing the main looper's clock by three seconds runs tasks the recreated screen
        // posted with a delay of up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        // The code is typed into the new instance's field and the bind is submitted from it, so
        // the result must come from the recreated screen.
        bind.view().type(R.id.et_code, t.server.lastCode("bob@example.com"))
        submitBind(bind, center)
        assertEquals(UserBindResult.RESULT_OK, binds.single().result)
    }

    @Test
    fun withoutMailVerificationAGuestBindsAnEmailWithNoCode() {
        // The product setting is set before the bind screen opens, so the screen already hides
        // ll_code. submitBind then sends no code at all.
        t.server.setProductConfig("closeBdMailVerify", 1)
        val (center, screen) = guestEmailBind()
        assertEquals(View.GONE, screen.get().findViewById<View>(R.id.ll_code).visibility)
        submitBind(screen.get(), center)

        assertEquals(UserBindResult.RESULT_OK, binds.single().result)
        assertEquals("Email ( bob@example.com )", center.text(R.id.tv_email))
    }

    @Test
    fun aWrongVerificationCodeShowsTheServersMessageAndKeepsTheBindScreen() {
        val bind = guestEmailBind().second.get()
        bind.view().type(R.id.et_email, "bob@example.com")
        bind.view().sendAndTypeCode("bob@example.com")
        // The code typed is one that is sure to differ from the real one. If the server's code is
        // 000000 the test types 111111, otherwise it types 000000.
        bind.view().type(R.id.et_code, if (t.server.lastCode("bob@example.com") == "000000") "111111" else "000000")
        bind.view().type(R.id.et_password, "secret12")
        bind.view().click(R.id.btn_submit)
        // The wait needs both the bindEmail request and a toast, so the toast checked is the reply
        // to this submit.
        t.waitFor { t.server.requests().contains("/v1/user/bindEmail") && t.lastToast() != null }

        assertEquals("Incorrect verification code.", t.lastToast())
        assertFalse(bind.isFinishing)
        assertTrue(LoginDataManager.userData!!.isGuest)
    }

    @Test
    fun changingThePasswordEndsTheSessionAndTheNewPasswordLogsIn() {
        t.server.addUser("ann@example.com", "secret12")
        start()
        login("ann@example.com", "secret12")
        userCenter().view().click(R.id.tv_email_bind)
        val change = t.nextScreen(ChangePwdActivity::class.java)
        change.view().type(R.id.et_old_pw, "secret12")
        change.view().type(R.id.et_new_pw, "newpass34")
        change.view().click(R.id.bt_submit)
        t.waitFor { change.isFinishing }

        // The password change ends the session once, and the SDK opens a login screen, which is
        // passed to login() as its host.
        assertEquals(1, t.logouts)
        login("ann@example.com", "newpass34", t.nextScreen(HWLoginActivity::class.java))
        assertEquals(1, t.logins[1].second!!.stateCode)
    }

    @Test
    fun aWrongOldPasswordShowsTheServersMessageAndKeepsTheScreen() {
        t.server.addUser("ann@example.com", "secret12")
        start()
        login("ann@example.com", "secret12")
        userCenter().view().click(R.id.tv_email_bind)
        val change = t.nextScreen(ChangePwdActivity::class.java)
        change.view().type(R.id.et_old_pw, "wrong123")
        change.view().type(R.id.et_new_pw, "newpass34")
        change.view().click(R.id.bt_submit)
        t.waitFor { t.server.requests().contains("/v1/auth/changePassword") && t.lastToast() != null }

        assertEquals("Incorrect password.", t.lastToast())
        assertFalse(change.isFinishing)
        // A rejected change leaves the session alone, so no logout is reported.
        assertEquals(0, t.logouts)
    }

    @Test
    fun theBoundEmailIsChangedInTwoSteps() {
        t.server.addUser("ann@example.com", "secret12")
        // With ChangeBindEmail on, the email row opens EmailBindChangeActivity instead of the
        // password change.
        start("ChangeBindEmail" to true)
        login("ann@example.com", "secret12")
        val center = userCenter()
        center.view().click(R.id.tv_email_bind)
        val screen = t.nextController(EmailBindChangeActivity::class.java)
        var change = screen.get()
        // The first step first proves the current address with a code sent to it. Submitting that
        // step puts EmailBindChangeFragment in qg_main_content.
        t.waitFor { change.supportFragmentManager.findFragmentById(R.id.qg_main_content) != null }
        change.fragmentView().sendAndTypeCode("ann@example.com")
        change.fragmentView().click(R.id.btn_submit)
        t.waitFor { change.supportFragmentManager.findFragmentById(R.id.qg_main_content) is EmailBindChangeFragment }
        // A rotation keeps the second step.
        change = screen.recreate().get()
        assertTrue(change.supportFragmentManager.findFragmentById(R.id.qg_main_content) is EmailBindChangeFragment)
        // The second step takes the new address and a code sent to that address. Its result goes
        // back to the centre, which then shows the new address.
        val second = change.fragmentView()
        second.type(R.id.et_email, "ann@example.org")
        second.sendAndTypeCode("ann@example.org")
        second.click(R.id.btn_submit)
        returnResult(change, center)

        assertEquals("ann@example.org", LoginDataManager.getUserBindInfo().emailAccountName)
        assertEquals("Email ( ann@example.org )", center.text(R.id.tv_email))
    }

    @Test
    fun aBoundPhoneIsUnboundByACodeSentToIt() {
        val uid = t.server.addUser("ann@example.com", "secret12")
        t.server.setMobile(uid, "13800000000")
        // With phoneLoginOnly on and a mobile number on the account, the phone row offers an
        // unbind.
        start("phoneLoginOnly" to true)
        login("ann@example.com", "secret12")
        val center = userCenter()
        assertEquals(center.getString(R.string.gs_user_btn_unbind), center.text(R.id.tv_phone_bind))
        center.view().click(R.id.tv_phone_bind)
        val unbind = t.nextScreen(UnBindPhoneActivity::class.java)
        unbind.view().sendAndTypeCode("13800000000")
        unbind.view().click(R.id.btn_submit)
        returnResult(unbind, center)

        // Unbinds go to the separate unbinds list, which reports type "23" for the phone.
        assertEquals("23", unbinds.single().type)
        assertEquals(UserBindResult.RESULT_OK, unbinds.single().result)
        // After the unbind, the session's user has no mobile number, and the row offers a bind
        // again.
        assertNull(LoginDataManager.userData!!.mobile)
        assertEquals(center.getString(R.string.gs_user_btn_bind), center.text(R.id.tv_phone_bind))
    }

    @Test
    fun aThirdPartyAccountIsBoundAndUnboundFromItsRow() {
        start()
        login()
        val center = userCenter()
        center.view().click(R.id.tv_facebook_bind)
        // ThirdBindV1Activity finishes on its own with no input, which returnResult waits for.
        val bind = t.nextScreen(ThirdBindV1Activity::class.java)
        returnResult(bind, center)

        // The tv_facebook_bind row's bind reports type "6" and calls bindOtherSdk on the server.
        assertEquals("6", binds.single().type)
        assertEquals(UserBindResult.RESULT_OK, binds.single().result)
        assertTrue(t.server.requests().contains("/v1/auth/bindOtherSdk"))
        assertEquals(center.getString(R.string.gs_user_btn_unbind), center.text(R.id.tv_facebook_bind))

        // The same row now opens the unbind. The unbind needs a confirmation dialog before it
        // calls unBindOtherSdk.
        center.view().click(R.id.tv_facebook_bind)
        val unbind = t.nextScreen(ThirdBindV1Activity::class.java)
        confirmDialog()
        returnResult(unbind, center)

        assertEquals("6", unbinds.single().type)
        assertEquals(UserBindResult.RESULT_OK, unbinds.single().result)
        assertTrue(t.server.requests().contains("/v1/auth/unBindOtherSdk"))
        assertEquals(center.getString(R.string.gs_user_btn_bind), center.text(R.id.tv_facebook_bind))
    }

    @Test
    fun deletingTheAccountAfterConfirmingLogsTheGameOut() {
        t.server.addUser("ann@example.com", "secret12")
        start()
        login("ann@example.com", "secret12")
        userCenter().view().click(R.id.ll_trash)
        val trash = t.nextScreen(TrashAccountActivity::class.java)
        // The first yes opens TrashAccountConfirmFragment. The wait lasts until that fragment is
        // visible, because it is not in place as soon as the click returns.
        trash.fragmentView().click(R.id.hw_btn_destroy_account_yes)
        t.waitFor { trash.supportFragmentManager.fragments.any { it is TrashAccountConfirmFragment && it.isVisible } }
        val confirm = trash.supportFragmentManager.fragments.first { it is TrashAccountConfirmFragment }.requireView()
        val input = confirm.findViewById<EditText>(R.id.et_input)
        // The field is filled with its own hint text, which is what the second yes needs before it
        // deletes the account.
        input.setText(input.hint)
        confirm.click(R.id.hw_btn_destroy_account_yes)
        // The deletion is done when the game has been told of one logout.
        t.waitFor { t.logouts == 1 }

        assertTrue(t.server.requests().contains("/v1/auth/trashAccount"))
        assertTrue(trash.isFinishing)
        assertFalse(LoginDataManager.isLoggedIn())
    }

    @Test
    fun inAnEuCountryTheConsentEntrySavesTheUsersChoice() {
        // With the country set to DE the consent row is shown, which it is not for the US client
        // in the first test.
        t.server.setCountryCode("DE")
        start("dmaEnabled" to true)
        login()
        userCenter().view().click(R.id.ll_dma)
        val consent = t.nextScreen(DMAOptionUserCenterActivity::class.java)
        consent.findViewById<CheckBox>(R.id.cb_option_ad).isChecked = false
        consent.view().click(R.id.btn_continue)

        assertTrue(consent.isFinishing)
        // The defaults passed are the opposite of the expected values, so a choice that was never
        // saved makes the assertion fail. Here ad_personalization was unchecked and user_data kept
        // its checked state.
        assertFalse(AgreementPrefs.getBoolean(consent, "SDK_DMA_OPTION", "ad_personalization", true))
        assertTrue(AgreementPrefs.getBoolean(consent, "SDK_DMA_OPTION", "user_data", false))
    }

    @Test
    fun logoutFromTheUserCentreTellsTheGame() {
        // With switchAccountEnabled off, tv_logoutAccount asks for confirmation and then logs out.
        // tearDown sets the setting back to true.
        start("switchAccountEnabled" to false)
        login()
        val center = userCenter()
        center.view().click(R.id.tv_logoutAccount)
        confirmDialog()

        assertEquals(1, t.logouts)
        assertFalse(LoginDataManager.isLoggedIn())
        assertTrue(center.isFinishing)
    }
}
