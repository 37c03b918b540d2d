/*
 * Robolectric tests of a guest's user centre beyond the bind rows: the profile header, the terms
 * page, the notification switch, closing the centre, and the ThirdPartyBindManager calls a game
 * makes for third-party accounts. startAsGuest starts the SDK and registers a callback that fills
 * binds and counts exits, then logs in as a guest. userCenter opens the centre and settles its UI
 * before any views are read. Third-party screens close themselves, so the tests wait for them to
 * finish and then pass their results on by hand. The TestGame is new for each test and is stopped
 * afterwards.
 */
package com.torrora.android.sdk

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import com.account.login.ThirdPartyBindManager
import com.epicgames.mobile.eossdk.EOSSDK
import com.torrora.android.sdk.activity.ThirdBindV1Activity
import com.torrora.android.sdk.activity.WebActivity
import com.torrora.android.sdk.bean.UserBindResult
import com.torrora.android.sdk.thirdlogin.EpicLoginAct
import com.torrora.android.sdk.user.activity.CheckThirdBindHelpActivity
import com.torrora.android.sdk.user.activity.ThirdBindV2Activity
import com.torrora.android.sdk.user.activity.ThirdUnBindV2Activity
import com.torrora.android.sdk.user.activity.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A guest's user centre, its web, notification and close entries, and the game's bind calls. */
@RunWith(RobolectricTestRunner::class)
class UserCentreJobsTest {
    private lateinit var t: TestGame
    /**
     * This is the Robolectric application, whose shadow records each activity started from it. The
     * notification test reads those records.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val binds = mutableListOf<UserBindResult>()
    /**
     * This counts onexitUserCenter calls made when the player closes the centre.
     */
    private var exits = 0

    @Before
    fun setUp() {
        t = TestGame()
    }

    @After
    fun tearDown() = t.stop()

    /** The game starts the SDK with its callbacks; the player logs in as a guest. */
    private fun startAsGuest() {
        // initAgreed runs here, so any meta a test sets must be set before calling this.
        t.initAgreed()
        QuickGameManager.getInstance().setUserBindCallback(object : QuickGameManager.QGUserBindCallback() {
            override fun onBindResult(result: UserBindResult) { binds += result }
            override fun onexitUserCenter() { exits++ }
        })
        t.loginAsGuest()
    }

    private fun userCenter(): UserCenterActivity {
        QuickGameManager.getInstance().enterUserCenter(t.game)
        val center = t.nextScreen(UserCenterActivity::class.java)
        // contains is already true after the first fetch, so a second opening in the same test
        // would not wait for a new one.
        t.waitFor { t.server.requests().contains("/v1/auth/getUserInfo") }
        // Idling applies the UI updates from the fetched info before the caller reads any view.
        shadowOf(Looper.getMainLooper()).idle()
        return center
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aGuestsCentreMarksTheAccountUnboundAndClosingItTellsTheGame() {
        startAsGuest()
        val center = userCenter()

        // The nickname is the user name the game received from its single login.
        assertEquals(t.logins.single().first!!.userName, center.text(R.id.tv_nick_name))
        assertEquals(View.VISIBLE, center.findViewById<View>(R.id.iv_red_tips).visibility)
        assertFalse(center.text(R.id.tv_bindStatus) == center.getString(R.string.gs_user_label_bound))
        assertEquals(center.getString(R.string.gs_user_btn_bind), center.text(R.id.tv_email_bind))

        // Pressing fl_finish closes the centre and also reaches the game through onexitUserCenter.
        center.findViewById<View>(R.id.fl_finish).performClick()
        assertTrue(center.isFinishing)
        assertEquals(1, exits)
    }

    @Test
    fun theTermsRowOpensTheTermsPage() {
        // AC_Agreement is set before startAsGuest so the SDK starts with it. ll_service then opens
        // WebActivity on the server's agreement page.
        t.meta("AC_Agreement" to true)
        startAsGuest()
        userCenter().findViewById<View>(R.id.ll_service).performClick()
        val page = t.nextScreen(WebActivity::class.java)

        assertEquals(page.getString(R.string.qg_agreement_service), page.text(R.id.tv_title))
        assertEquals(t.server.baseUrl + "/agreement.html", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun theNotificationSwitchOpensTheSettingsAndShowsTheRealStateOnReturn() {
        startAsGuest()
        val center = userCenter()
        val switch = center.findViewById<CheckBox>(R.id.cb_notification)
        assertFalse(switch.isChecked)

        // generateSequence stops at the first null and consumes each started intent it reads, so
        // every call returns only the notification-settings screens opened since the last call.
        val settings = { generateSequence { shadowOf(app).nextStartedActivity }.filter { it.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS }.toList() }
        switch.performClick()
        // single() checks that one click opened exactly one settings screen.
        val asked = settings().single()
        // The player leaves the settings without allowing notifications.
        shadowOf(center).receiveResult(asked, Activity.RESULT_CANCELED, null)

        // The cancelled return leaves the switch unchecked, matching the state the settings were
        // left in rather than the click. The empty list shows the return opened no second settings
        // screen.
        assertFalse(switch.isChecked)
        assertTrue(settings().isEmpty())
    }

    @Test
    fun theGameChecksBindsAndUnbindsAThirdPartyAccount() {
        startAsGuest()
        val results = mutableListOf<String>()
        // CheckThirdBindHelpActivity closes itself after answering, and its code is added to
        // results. Across the test the check's code goes 0, 1, 0 as the account is bound and then
        // unbound.
        fun check() {
            ThirdPartyBindManager.checkThirdBind(t.game, "6") { code, _ -> results += "check $code" }
            t.nextScreen(CheckThirdBindHelpActivity::class.java).let { t.waitFor { it.isFinishing } }
        }

        check()
        ThirdPartyBindManager.startBindFlow(t.game, "6", false) { code, _ -> results += "bind $code" }
        t.nextScreen(ThirdBindV2Activity::class.java).let { t.waitFor { it.isFinishing } }
        check()
        ThirdPartyBindManager.startUnbindFlow(t.game, "6", true) { code, _ -> results += "unbind $code" }
        val unbind = t.nextScreen(ThirdUnBindV2Activity::class.java)
        // The unbind flow waits on a confirmation dialog, and pressing its right-hand button lets
        // the screen finish.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_right_btn).performClick()
        t.waitFor { unbind.isFinishing }
        check()

        assertEquals(listOf("check 0", "bind 1", "check 1", "unbind 1", "check 0"), results)
    }

    @Test
    fun bindingAnAccountThatIsBoundToAnotherUserFailsWithTheServersMessage() {
        // The tv_facebook_bind provider's account is first used to log in on its own, so it
        // already belongs to a user. startAsGuest then starts the SDK again and logs in a new
        // guest.
        t.initAgreed()
        val form = t.loginScreen().second
        // The Facebook button in its large, row or icon form: the layout shows one.
        listOf(R.id.ll_fb_login_new, R.id.ll_fb_login, R.id.bottom_login_facebook)
            .map { form.findViewById<View>(it) }.first { it != null && it.isShown }.performClick()
        t.waitFor { t.logins.isNotEmpty() }
        startAsGuest()

        val center = userCenter()
        center.findViewById<View>(R.id.tv_facebook_bind).performClick()
        val bind = t.nextScreen(ThirdBindV1Activity::class.java)
        t.waitFor { bind.isFinishing }
        // The result is handed back without idling, and the row label checked below still reads as
        // unbound.
        shadowOf(center).receiveResult(bind.intent, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)

        assertEquals(UserBindResult.RESULT_FAILED, binds.single().result)
        assertEquals("This account is bound to another user.", binds.single().errorMsg)
        assertEquals(center.getString(R.string.gs_user_btn_bind), center.text(R.id.tv_facebook_bind))
    }

    @Test
    fun anEpicAccountIsBoundFromItsRowAfterACancelAndTheGamesBindCallsSeeIt() {
        // The server's login types include "33", the type the Epic binds below report.
        t.server.setLoginTypes("1", "13", "33")
        startAsGuest()
        val center = userCenter()
        /** The bind screen [start] opens, after Epic's portal has answered it; it closes itself. */
        fun <T : Activity> viaEpic(screen: Class<T>, start: () -> Unit): T {
            start()
            val bind = t.nextScreen(screen)
            // providerScreen gives the request that opened EpicLoginAct and that screen's
            // controller. Once EpicLoginAct finishes, its result is handed to the bind screen,
            // which then closes.
            val (request, epic) = t.providerScreen(EpicLoginAct::class.java)
            t.waitFor { epic.get().isFinishing }
            t.returnResult(bind, request, epic.get())
            t.waitFor { bind.isFinishing }
            return bind
        }
        // Pressing tv_epic_bind opens ThirdBindV1Activity through EpicLoginAct and passes its
        // result to the centre. The looper is then idled so the row label updates.
        fun pressRow() = viaEpic(ThirdBindV1Activity::class.java) { center.findViewById<View>(R.id.tv_epic_bind).performClick() }
            .let { shadowOf(center).receiveResult(it.intent, shadowOf(it).resultCode, shadowOf(it).resultIntent) }
            .also { shadowOf(Looper.getMainLooper()).idle() }

        // The hook is set once and never cleared, yet only the first press is cancelled and the
        // second succeeds.
        EOSSDK.setTestHookCancel(true)
        pressRow()
        assertEquals(center.getString(R.string.gs_user_btn_bind), center.text(R.id.tv_epic_bind))
        pressRow()
        assertEquals(listOf(UserBindResult.RESULT_CANCELED, UserBindResult.RESULT_OK), binds.map { it.result })
        assertEquals("33", binds.last().type)
        assertEquals(center.getString(R.string.gs_user_btn_unbind), center.text(R.id.tv_epic_bind))

        val results = mutableListOf<String>()
        viaEpic(CheckThirdBindHelpActivity::class.java) {
            ThirdPartyBindManager.checkThirdBind(t.game, "33") { code, msg -> results += "check $code $msg" }
        }
        viaEpic(ThirdBindV2Activity::class.java) {
            ThirdPartyBindManager.startBindFlow(t.game, "33", false) { code, _ -> results += "bind $code" }
        }
        // With the Epic account now bound, the check answers code 1 with the message "bound", and
        // a further bind flow also reports 1.
        assertEquals(listOf("check 1 bound", "bind 1"), results)
    }
}
