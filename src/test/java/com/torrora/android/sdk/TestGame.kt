/*
 * Sets up a game for Robolectric tests of the SDK. It starts an SdkServerStub, writes its URL into
 * the app's manifest meta-data, resets the SDK's static state, builds a FragmentActivity and
 * attaches SDKImpl to it. The callback appends every onInitFinished and onLoginFinished call to
 * inits and logins. Tests read those lists after waitFor, which pumps the main looper while the
 * SDK answers from other threads. nextScreen, nextController and providerScreen take the screens
 * the SDK starts from Robolectric's queue of started activities and build them. stop shuts the
 * server at the end of a test.
 */
package com.torrora.android.sdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.account.login.AgreementPrefs
import com.account.login.CallbackRegistry
import com.account.login.ConnectManager
import com.account.login.LastLoginManager
import com.account.login.LoginFragment3
import com.account.login.LoginDataManager
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.listener.SwitchAccountListener
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.stub.server.SdkServerStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import tiktok.TikTokLoginActivity
import java.time.Duration

/** A game as the SDK sees it: an activity, the server stand-in and what the SDK calls back. */
class TestGame {
    /**
     * A new server is started for each TestGame; stop shuts it down.
     */
    val server: SdkServerStub = SdkServerStub.start()
    val game: Activity
    /**
     * One entry per onInitFinished call, in order: the success flag and the error text.
     */
    val inits = mutableListOf<Pair<Boolean, String>>()
    /**
     * One entry per onLoginFinished call; either half may be null.
     */
    val logins = mutableListOf<Pair<QGUserData?, QGUserHolder?>>()
    var logouts = 0

    val callback = object : QuickGameManager.SDKCallback {
        override fun onGooglePlaySub(value: String?, detail: String?, flag: Boolean, otherFlag: Boolean) {}
        override fun onInitFinished(isSuccess: Boolean, error: String) { inits += isSuccess to error }
        override fun onLoginFinished(data: QGUserData?, holder: QGUserHolder?) { logins += data to holder }
        override fun onLogout() { logouts++ }
    }

    init {
        // The game names the SDK server in its manifest meta-data; here it is the stand-in.
        val app = RuntimeEnvironment.getApplication()
        // Mutable package info lets tests change the manifest meta-data in place.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        // Creates the bundle if there is none, because meta later puts values into it without a
        // null check.
        info.metaData = (info.metaData ?: Bundle()).apply { putString("SDK_Hosts", server.baseUrl) }
        // One attempt per request, so a failed request reaches the callback without retries.
        ConnectManager.maxAttempts = 1
        // Clears LoginDataManager's static state, which would otherwise carry over from an earlier
        // test.
        LoginDataManager.ready = false
        LoginDataManager.initData = InitData()
        LoginDataManager.agreement = null
        LoginDataManager.authToken = null
        LoginDataManager.clear()
        // setup moves the activity through create, start and resume.
        game = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // No account is remembered from an earlier test.
        SDKImpl.getInstance().attach(game)
        LastLoginManager.clearLastLogin()
    }

    /** Starts the SDK with its terms already agreed, as on every start after the first. */
    fun initAgreed() {
        AgreementPrefs.markAgreed(game)
        init()
        // Waits only for the first onInitFinished; whether it succeeded is not checked.
        waitFor { inits.isNotEmpty() }
    }

    /** The text of the last toast the SDK showed (its toasts carry their own view). */
    fun lastToast(): String? {
        val toast: Toast = ShadowToast.getLatestToast() ?: return null
        // Uses the message text of the toast's own view when there is one, and otherwise the text
        // the shadow recorded.
        return toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
            ?: ShadowToast.getTextOfLatestToast()
    }

    /** The game's manifest meta-data (read by the SDK at init): booleans as such, other values as text. */
    fun meta(vararg entries: Pair<String, Any>) {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        // For example, "FA_Ad_Revenue" to true is stored as a boolean and "IronSource_AppKey" to
        // "ls-key" as a string; any other type is stored as its text.
        entries.forEach { (k, v) -> if (v is Boolean) info.metaData.putBoolean(k, v) else info.metaData.putString(k, "$v") }
    }

    /**
     * Every successful call adds another entry to inits, which tests count to tell one start from
     * the next.
     */
    fun init() = QuickGameManager.getInstance().init(game, "1001", "tag", callback)

    /** Runs the main looper until the condition holds (the SDK answers from a worker thread). */
    fun waitFor(condition: () -> Boolean) {
        // The deadline is 10 seconds of real time; check throws "timed out" once it passes.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each round moves the looper's clock on by 100 ms, so delayed posts due within that
            // time run, and the sleep gives worker threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** The screen of this type that the SDK started last, built and shown; other screens are passed over. */
    fun <T : Activity> nextScreen(type: Class<T>): T = nextController(type).get()

    /** As [nextScreen], with the controller that can recreate the screen (as a rotation does). */
    fun <T : Activity> nextController(type: Class<T>): ActivityController<T> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Consumes the queue: starts of other types are dropped, and an empty queue raises an
            // error naming the type.
            val intent: Intent = app.nextStartedActivity ?: error("${type.simpleName} was not started")
            if (intent.component?.className == type.name) return Robolectric.buildActivity(type, intent).setup()
        }
    }

    /** The provider screen the SDK started for a result: its request and the screen, built. */
    fun <T : Activity> providerScreen(type: Class<T>): Pair<Intent, ActivityController<T>> {
        // Takes exactly the next start without skipping any, and asserts that it is the expected
        // provider screen.
        val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, request.component?.className)
        return request to Robolectric.buildActivity(type, request).setup()
    }

    /** Hands a finished provider screen's result back to the screen that asked for it. */
    fun returnResult(caller: Activity, request: Intent, screen: Activity) {
        assertTrue(screen.isFinishing)
        // Delivers the screen's result code and data to the caller as the answer to that request.
        shadowOf(caller).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** TikTok's screen either sends the user back to the app (approved) or is left with back. */
    fun tiktok(caller: Activity, approve: Boolean) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val (request, screen) = providerScreen(TikTokLoginActivity::class.java)
        if (approve) {
            // On approval, waits for the TikTok screen to start an activity of the app, then hands
            // it that intent as a new intent.
            waitFor { app.peekNextStartedActivity() != null }
            screen.newIntent(app.nextStartedActivity)
        } else {
            screen.get().onBackPressedDispatcher.onBackPressed()
        }
        // Either path must leave the screen finishing before its result is returned.
        returnResult(caller, request, screen.get())
    }

    /** The users the game's SwitchAccountListener is told of. */
    fun switches(): List<QGUserData> {
        val switched = mutableListOf<QGUserData>()
        // Replaces whatever listener was registered; the returned list fills in as switches
        // happen.
        CallbackRegistry.setSwitchAccountListener(object : SwitchAccountListener {
            override fun onSwitchCancelled() {}
            override fun onSwitchFailure(code: Int, msg: String) {}
            override fun onSwitchSuccess(userData: QGUserData) { switched += userData }
        })
        return switched
    }

    /**
     * The SDK's login screen and its form once of this type: as the game opens it (QuickGameManager.login, with the cached
     * account's auto-login), or without auto-login (as after "switch account").
     */
    fun loginScreen(form: Class<out Fragment> = LoginFragment3::class.java, byGame: Boolean = false): Pair<HWLoginActivity, View> {
        // byGame goes through QuickGameManager.login, so a cached account may log in by itself;
        // otherwise HWLoginActivity.start is called with false.
        if (byGame) QuickGameManager.getInstance().login(game) else HWLoginActivity.start(game, false)
        val host = nextScreen(HWLoginActivity::class.java)
        // Waits until the main content fragment is of the form type, then returns the screen and
        // that fragment's view.
        waitFor { form.isInstance(host.supportFragmentManager.findFragmentById(R.id.qg_main_content)) }
        return host to host.supportFragmentManager.findFragmentById(R.id.qg_main_content)!!.requireView()
    }

    /** The player logs in as a guest on the login screen. */
    fun loginAsGuest() {
        val count = logins.size
        // Always uses the LoginFragment3 form, opened without auto-login.
        loginScreen().second.findViewById<View>(R.id.bottom_login_guest).performClick()
        waitFor { logins.size > count }
    }

    fun stop() = server.stop()
}
