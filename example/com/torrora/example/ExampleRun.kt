/*
 * Drives the SDK's whole player flow in one Robolectric test. It starts a local SDK server, points
 * the app's manifest metadata at it, and launches the game activity, which starts the SDK's own
 * screens. Each step waits either on the game's callback log or on the next started activity.
 * While waiting it pumps the main looper in 100 ms steps, with a 10 second limit. Robolectric only
 * records started activities, so each screen is built by hand from its intent and its visible
 * texts are printed. The server is stopped in finally, even when a wait times out.
 */
package com.torrora.example

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.account.login.ConnectManager
import com.torrora.android.sdk.R
import com.torrora.stub.server.SdkServerStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the example game under Robolectric against the SDK server's stand-in, presses what a player
 * would, and prints each screen the SDK shows and what it calls back (see the README).
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        val server = SdkServerStub.start()
        try {
            // The game's manifest names the SDK server; here it is the stand-in on this machine.
            val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
            info.metaData = (info.metaData ?: Bundle()).apply { putString("SDK_Hosts", server.baseUrl) }
            ConnectManager.maxAttempts = 1

            val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
            val terms = screen()
            // The safe calls let a terms screen without these checkboxes still be confirmed.
            terms.findViewById<CheckBox>(R.id.cb_agree_1)?.isChecked = true
            terms.findViewById<CheckBox>(R.id.cb_agree_2)?.isChecked = true
            press(terms, R.id.btn_confirm, "confirm")
            // The login screen is taken only after onInitFinished, because the game calls login
            // from that callback.
            val login = screenAfter { game.log.any { it.startsWith("onInitFinished") } }
            press(login, R.id.bottom_login_guest, "guest")
            until { game.log.any { it.startsWith("onLoginFinished") } }

            game.openUserCenter()
            screen()
            game.buy("gold_60")
            // The condition is already true, so the wait comes from screen() itself, which polls
            // until the payment screen has been started.
            screenAfter { true }
            until { game.log.any { it.startsWith("onPay") } }
            game.logout()
            until { game.log.contains("onLogout") }
        } finally {
            server.stop()
        }
    }

    /**
     * Polls the condition, advancing the main looper by 100 ms of its clock per round. The 10 ms
     * real sleep lets work on other threads post its results. After 10 real seconds it fails with
     * "timed out".
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun screenAfter(condition: () -> Boolean): Activity {
        until(condition)
        return screen()
    }

    /** Shows the screen the SDK started last and prints its texts. */
    private fun screen(): Activity {
        // Each intent is taken from Robolectric's started-activity queue once, so no screen is
        // built twice.
        var intent = shadowOf(app).nextStartedActivity
        val end = System.currentTimeMillis() + 10_000
        while (intent == null) {
            check(System.currentTimeMillis() < end) { "no screen shown" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            intent = shadowOf(app).nextStartedActivity
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        until { true }
        val texts = mutableListOf<String>()
        collect(activity.window.decorView, texts)
        println("sdk shows ${type.simpleName}: ${texts.joinToString(" | ")}")
        return activity
    }

    /**
     * Walks the view tree depth first and skips a hidden view together with everything under it. A
     * button is a TextView, so its label is collected too. Newlines become spaces so that each
     * screen prints on one line.
     */
    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().replace('\n', ' ')
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    /**
     * Waits until the view with this id can be found, because a screen may add its layout after
     * setup, and only then clicks it.
     */
    private fun press(activity: Activity, id: Int, name: String) {
        println("player presses $name")
        until { activity.findViewById<View>(id) != null }
        activity.findViewById<View>(id).performClick()
    }
}
