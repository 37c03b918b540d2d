/*
 * Checks what QuickGameManager.init does on start: it loads server data, shows the terms and then
 * reports, fails when the server is down, ends the app on a declined term, asks for ad consent in
 * an EU country and shows update prompts. setUp clears Robolectric's record of killed processes,
 * so wasKilled reports only kills from the current test. Results come from TestGame.inits, one
 * entry per onInitFinished call, and screens come from nextScreen.
 */
package com.torrora.android.sdk

import android.os.Process
import android.view.View
import android.widget.CheckBox
import com.account.login.AgreementPrefs
import com.account.login.LoginDataManager
import com.account.login.SdkConfig
import com.torrora.android.sdk.activity.AgreementActivity
import com.torrora.android.sdk.activity.CheckActivity
import com.torrora.android.sdk.activity.DMAOptionActivity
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
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var t: TestGame

    @Before
    fun setUp() {
        ShadowProcess.clearKilledProcesses()
        t = TestGame()
    }

    @After
    fun tearDown() = t.stop()

    @Test
    fun initLoadsTheServerDataAndFinishesOnceTheTermsAreAgreed() {
        t.init()
        // The server data is loaded before the terms screen appears.
        t.waitFor { LoginDataManager.ready }
        val terms = t.nextScreen(AgreementActivity::class.java)
        // Init is not reported while the terms are still open.
        assertTrue(t.inits.isEmpty())

        // The safe calls skip a box that the layout lacks.
        terms.findViewById<CheckBox>(R.id.cb_agree_1)?.isChecked = true
        terms.findViewById<CheckBox>(R.id.cb_agree_2)?.isChecked = true
        terms.findViewById<View>(R.id.btn_confirm).performClick()

        // Exactly one success, with an empty error text.
        assertEquals(listOf(true to ""), t.inits)
        assertTrue(terms.isFinishing)
        // The login types from the server's init data are parsed into LoginDataManager.
        assertTrue(LoginDataManager.initData.loginTypes.contains("13"))
        // The agreement link is built on the server's base URL.
        assertTrue(LoginDataManager.agreement!!.agreement.startsWith(t.server.baseUrl))
    }

    @Test
    fun initReportsTheFailureWhenTheServerIsDown() {
        t.server.setDown(true)
        t.init()
        t.waitFor { t.inits.isNotEmpty() }
        assertFalse(t.inits[0].first)
        // The error text reports the server's 503 status.
        assertTrue(t.inits[0].second.contains("503"))
        assertFalse(LoginDataManager.ready)
    }

    @Test
    fun decliningTheTermsEndsTheAppWithoutFinishingInitAndTheyComeBackNextStart() {
        t.init()
        t.waitFor { LoginDataManager.ready }
        val terms = t.nextScreen(AgreementActivity::class.java)
        // Cancel ends the process; the terms stay unagreed, so the next init shows them again and
        // still reports nothing.
        terms.findViewById<View>(R.id.btn_cancel).performClick()

        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(t.inits.isEmpty())
        assertFalse(AgreementPrefs.isAgreed(t.game))

        // The next start asks again.
        t.init()
        t.nextScreen(AgreementActivity::class.java)
        assertTrue(t.inits.isEmpty())
    }

    @Test
    fun confirmingWithABoxUncheckedKeepsTheTermsOpen() {
        t.init()
        t.waitFor { LoginDataManager.ready }
        val terms = t.nextScreen(AgreementActivity::class.java)
        terms.findViewById<CheckBox>(R.id.cb_agree_1)?.isChecked = true
        // One unchecked box is enough to block the confirmation.
        terms.findViewById<CheckBox>(R.id.cb_agree_2)?.isChecked = false
        terms.findViewById<View>(R.id.btn_confirm).performClick()

        assertFalse(terms.isFinishing)
        assertTrue(t.inits.isEmpty())
    }

    @Test
    fun inAnEuCountryTheFirstStartAsksForAdConsentOnce() {
        // The terms are marked as agreed, so the first screen is the consent screen. The stub
        // reports an EU country, and the manifest flag turns consent on.
        AgreementPrefs.markAgreed(t.game)
        t.server.setCountryCode("DE")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
            .metaData.putBoolean("dmaEnabled", true)
        try {
            t.init()
            // Init is reported before the consent screen is taken from the queue.
            t.waitFor { t.inits.isNotEmpty() }
            val consent = t.nextScreen(DMAOptionActivity::class.java)
            consent.findViewById<CheckBox>(R.id.cb_option_ad)!!.isChecked = false
            consent.findViewById<View>(R.id.btn_continue).performClick()
            // The read defaults to true, so only a stored false passes.
            assertFalse(AgreementPrefs.getBoolean(t.game, "SDK_DMA_OPTION", "ad_personalization", true))

            val started = { generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList() }
            // Empties the start queue, so the check after the second init sees only what that init
            // starts.
            started()
            t.init()
            t.waitFor { t.inits.size == 2 }
            assertFalse(started().contains(DMAOptionActivity::class.java.name))
        } finally {
            // Reset in finally, because SdkConfig is a singleton that outlives the test.
            SdkConfig.getInstance().dmaEnabled = false
        }
    }

    @Test
    fun aForcedUpdateKeepsItsPromptAndInitDoesNotFinish() {
        AgreementPrefs.markAgreed(t.game)
        // The stub offers a newer version with the forced flag set.
        t.server.setVersion("2.0", 99, true)
        t.init()
        t.waitFor { LoginDataManager.ready }
        val prompt = t.nextScreen(CheckActivity::class.java)
        // Back does not close a forced prompt.
        prompt.onBackPressedDispatcher.onBackPressed()
        assertFalse(prompt.isFinishing)
        assertTrue(t.inits.isEmpty())

        // On the forced prompt, "later" ends the process instead of dismissing the prompt.
        prompt.findViewById<View>(R.id.btn_later).performClick()
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun anOptionalUpdateCanBeDismissedAndInitFinishes() {
        AgreementPrefs.markAgreed(t.game)
        t.server.setVersion("2.0", 99, false)
        t.init()
        t.waitFor { t.inits.isNotEmpty() }
        // An optional update lets init report success while the prompt is still open.
        assertEquals(listOf(true to ""), t.inits)
        val prompt = t.nextScreen(CheckActivity::class.java)
        prompt.findViewById<View>(R.id.btn_later).performClick()
        assertTrue(prompt.isFinishing)
        // Dismissing closes only the prompt; the process keeps running.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
    }
}
