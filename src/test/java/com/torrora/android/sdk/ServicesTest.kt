/*
 * Runs the SDK inside a Robolectric game to check the services around it: the Crashlytics switch,
 * the heartbeat requests after login, LevelPlay impressions reaching the game and the revenue
 * loggers, share URIs, the register callback and the floating menu's web page. Each test gets a
 * new TestGame in setUp. The private login helper starts the SDK's login through QuickGameManager,
 * then waits either for the cached account's token login or for the LoginFragment3 form, where it
 * taps the guest button.
 */
package com.torrora.android.sdk

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.account.login.CrashlyticsToggle
import com.account.login.IronSourceAds
import com.account.login.LoginFragment3
import com.account.login.SdkConfig
import com.account.login.ShareUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.torrora.android.sdk.activity.WebActivity
import com.torrora.android.sdk.login.HWLoginActivity
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener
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
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

/** The services a game switches on or hears from: Crashlytics, heartbeat, LevelPlay revenue, share, registration, web page. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private lateinit var t: TestGame

    @Before
    fun setUp() {
        t = TestGame()
    }

    @After
    fun tearDown() {
        t.stop()
        // The settings and the game's addresses outlive the test.
        SdkConfig.getInstance().userMenuOpenEnabled = false
        SDKImpl.webPageUrl = ""
    }

    /** Logs in through the login screen as the device's guest, or by the cached account's token. */
    private fun login() {
        // Counts logins first, so the waits below pass only on a new onLoginFinished call and not
        // on one from an earlier login in the same test.
        val count = t.logins.size
        QuickGameManager.getInstance().login(t.game)
        val host = t.nextScreen(HWLoginActivity::class.java)
        // Waits for whichever comes first: the token login of a cached account finishing, or the
        // LoginFragment3 form showing because no account is cached.
        t.waitFor { t.logins.size > count || host.supportFragmentManager.findFragmentById(R.id.qg_main_content) is LoginFragment3 }
        // No new login means the form is showing, so the guest button is tapped; after a token
        // login no tap is needed.
        if (t.logins.size == count) {
            host.supportFragmentManager.findFragmentById(R.id.qg_main_content)!!.requireView()
                .findViewById<View>(R.id.bottom_login_guest).performClick()
        }
        t.waitFor { t.logins.size > count }
    }

    @Test
    fun crashlyticsCollectionIsSetAsTheGameSwitchesIt() {
        // Switching both ways means neither default value of the flag can pass the test alone.
        CrashlyticsToggle.INSTANCE.setCollectionEnabled(false)
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        CrashlyticsToggle.INSTANCE.setCollectionEnabled(true)
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
    }

    @Test
    fun oneHeartbeatAMinuteAfterALoginAndASwitchOfAccountAndNoneAfterLogout() {
        t.initAgreed()
        // Counts the heartbeat requests the server stub has received, matched by their path.
        val beats = { t.server.requests().count { it == "/v1/auth/asyUonline" } }
        // Moves the main looper's clock on by n minutes and waits until the count reaches
        // expected. It then sleeps briefly so that a beat from a second timer chain would also
        // arrive and break the exact count.
        val minutes = { n: Long, expected: Int ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(n))
            t.waitFor { beats() >= expected }
            Thread.sleep(300) // a second chain's beat would be on its way by now
            assertEquals(expected, beats())
        }
        login()
        minutes(1, 1)
        login() // the cached account again, without a logout
        // A second login on the cached account must not start a second chain: two more minutes
        // give 1 + 2 = 3 beats, where two chains would give 5.
        minutes(2, 3)
        QuickGameManager.getInstance().logout(t.game)
        // After logout two more minutes add nothing, so the count stays at 3.
        minutes(2, 3)
    }

    @Test
    fun eachLevelPlayImpressionReachesTheGameAndEachRevenueSinkOnce() {
        t.meta("IronSource_AppKey" to "ls-key", "FA_Ad_Revenue" to true, "FB_Ad_Revenue" to true, "Adjust_Ad_Revenue" to true)
        t.initAgreed() // the SDK's start initialises LevelPlay without the game's listeners
        var ready = false
        var impressions = 0
        // Initialises LevelPlay again, this time with the game's listeners; impressions counts
        // calls to the game's impression listener.
        IronSourceManager.init(t.game, object : LevelPlayInitListener {
            override fun onInitSuccess(configuration: LevelPlayConfiguration) { ready = true }
            override fun onInitFailed(error: LevelPlayInitError) {}
        }, LevelPlayImpressionDataListener { impressions++ })
        t.waitFor { ready }

        var closed = false
        // A dynamic proxy implements every method of the rewarded-ad listener, records only
        // onAdClosed and returns null for the rest, so no callback has to be overridden one by
        // one.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LevelPlayRewardedAdListener::class.java)) { _, method, _ ->
            if (method.name == "onAdClosed") closed = true
            null
        } as LevelPlayRewardedAdListener
        var ad: LevelPlayRewardedAd? = null
        // The ad object is handed to the lambda; the test waits until that ad reports ready before
        // showing it.
        IronSourceAds.loadRewardedAd("ls-unit", listener) { ad = it }
        t.waitFor { ad?.isAdReady == true }
        IronSourceAds.showRewardedAd(t.game, ad!!, "")
        // Waiting for the close ensures that the impression of this one showing has been logged.
        t.waitFor { closed }

        // Counts the log lines under a tag whose message contains the text; one impression must
        // give exactly one line per sink.
        val logged = { tag: String, text: String -> ShadowLog.getLogsForTag(tag).count { text in it.msg } }
        assertEquals(1, impressions)
        assertEquals(1, logged("FirebaseAnalytics", "ad_impression"))
        assertEquals(1, logged("AppEventsLogger", "AdImpression"))
        assertEquals(1, logged("Adjust", "trackAdRevenue"))
    }

    @Test
    fun sharingAnImageAndAVideoOpensTheShareSheetWithTheFilesUri() {
        // Two one-byte files: one under cacheDir and one under filesDir, so each share maps to a
        // different provider path.
        val image = File(t.game.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1)) }
        val video = File(t.game.filesDir, "clip.mp4").apply { writeBytes(byteArrayOf(1)) }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Takes the next started activity, asserts that it is a chooser and returns the
        // EXTRA_STREAM Uri of the send intent it wraps.
        val sharedUri = {
            val chooser = app.nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        }
        val pkg = t.game.packageName
        ShareUtil.shareImageFile(t.game, image)
        // The image is shared through the package's qgFileProvider authority under the cache path.
        assertEquals(Uri.parse("content://$pkg.qgFileProvider/cache/shot.png"), sharedUri())
        ShareUtil.shareVideo(t.game, video.path)
        // The video is shared through the package's provider authority under the files path.
        assertEquals(Uri.parse("content://$pkg.provider/files/clip.mp4"), sharedUri())
    }

    @Test
    fun aNewGuestAccountCallsTheGamesRegisterCallbackAndAReturningOneDoesNot() {
        t.initAgreed()
        val registered = mutableListOf<String>()
        QuickGameManager.getInstance().setRegisterCallback { uid, _ -> registered += uid }
        login()
        // Exactly one login happened, and its uid is the one the callback received.
        assertEquals(listOf(t.logins.single().first!!.uid), registered)

        QuickGameManager.getInstance().logout(t.game)
        login()
        // After logout the same guest comes back, with the same uid, and the list still holds one
        // entry.
        assertEquals(t.logins[0].first!!.uid, t.logins[1].first!!.uid)
        assertEquals(1, registered.size)
    }

    @Test
    fun theFloatingMenusWebPageOpensTheGamesWebPageUrl() {
        // Set before init, which reads it.
        t.meta("userMenuOpenEnabled" to true)
        t.initAgreed()
        SDKImpl.webPageUrl = "https://game.example/news"
        login()

        // Finds the floating menu by its tag on the game's window; its second child holds the rows
        // of menu items.
        val items = t.game.window.decorView.findViewWithTag<ViewGroup>("qg_user_menu").getChildAt(1) as ViewGroup
        val label = t.game.getString(R.string.qg_user_menu_web_page)
        (0 until items.childCount).map { items.getChildAt(it) as TextView }.single { it.text.toString() == label }.performClick()
        val page = t.nextScreen(WebActivity::class.java).findViewById<WebView>(R.id.web_view)!!
        // The shadow WebView records the last URL passed to loadUrl.
        assertEquals("https://game.example/news", shadowOf(page).lastLoadedUrl)
    }
}
