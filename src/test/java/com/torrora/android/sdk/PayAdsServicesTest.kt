/*
 * Robolectric tests of the SDK's payment side and Play services: trackers fed by a registration
 * and a purchase, order status queries, store prices, ad load retries, the AdMob switch, Play
 * review and Play Games, and Google sign-in without Credential Manager. Each test sets its own
 * manifest values through meta before init. Most assertions read what the SDK wrote to the log, as
 * captured by Robolectric's ShadowLog, or what a callback recorded.
 */
package com.torrora.android.sdk

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import com.account.login.AppLovinAdManager
import com.account.login.GooglePayManager
import com.account.login.GooglePlayReviewHelper
import com.account.login.GoogleSignInManager
import com.account.login.PlayGamesManager
import com.account.login.SdkConfig
import com.account.login.SignInRouter
import com.account.login.SingularTracker
import com.account.login.SolarEngineTracker
import com.android.billingclient.api.BillingClient
import com.applovin.mediation.MaxError
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.games.event.EventBuffer
import com.torrora.android.sdk.bean.QGOrderInfo
import com.torrora.android.sdk.bean.QGRoleInfo
import com.torrora.android.sdk.bean.StoreSku
import com.torrora.android.sdk.impl.PayImpl
import com.torrora.android.sdk.listener.ApplovinRewardedAdListener
import com.torrora.android.sdk.listener.DataCallBack
import com.torrora.android.sdk.pay.google.activity.GoogleBillingV5Activity
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy

/** Store prices, order status and trackers of a purchase; ad failures and switches; Play services. */
@RunWith(RobolectricTestRunner::class)
class PayAdsServicesTest {
    private lateinit var t: TestGame
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        t = TestGame()
    }

    @After
    fun tearDown() {
        // The purchase hook and useGoogleLogin live in process-wide state, so both are put back
        // before the next test.
        BillingClient.setTestHookPurchase(false)
        SdkConfig.getInstance().useGoogleLogin = true
        t.stop()
    }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /** A DataCallBack that writes down what it gets. */
    private fun <T> results(into: MutableList<String>) = object : DataCallBack<T> {
        // Each answer becomes ok or failed followed by its text, so both kinds compare as plain
        // strings.
        override fun onSuccess(data: T) { into += "ok $data" }
        override fun onFailure(message: String) { into += "failed $message" }
    }

    @Test
    fun aNewPlayerAndAPurchaseReachTheTrackersAndThePaidOrderIsQueried() {
        t.meta("kochava_app_guid" to "game-guid", "Solar_AppKey" to "solar-key", "Solar_Log" to true)
        t.initAgreed()
        // vip is set and then unset, so only server=eu is left as a super property in the purchase
        // line checked below.
        SolarEngineTracker.setSuperProperty("server", "eu")
        SolarEngineTracker.setSuperProperty("vip", "1")
        SolarEngineTracker.unsetSuperProperty("vip")
        // Stopping and resuming show in checkAllTrackingStopped straight away, with no wait.
        SingularTracker.stopAllTracking()
        assertTrue(SingularTracker.checkAllTrackingStopped())
        SingularTracker.resumeAllTracking()
        assertFalse(SingularTracker.checkAllTrackingStopped())
        t.loginAsGuest()
        val uid = t.logins.single().first!!.uid
        // The guest registration reaches Kochava as a Registration Complete event carrying the new
        // uid.
        val registered = logs("Kochava").single { it.startsWith("event Registration Complete") }
        assertTrue(registered, "\"uid\":\"$uid\"" in registered && "register_success" in registered)

        var paid = false
        QuickGameManager.getInstance().setPaymentCallback(object : QuickGameManager.QGPaymentCallback {
            override fun onPaySuccess(value: String?, detail: String?, extra: String?, info: String?) { paid = true }
            override fun onPayFailed(value: String?, detail: String?, extra: String?) {}
            override fun onPayCancel(value: String?, detail: String?, extra: String?) {}
        })
        // With this on, the Play purchase goes through instead of ending in a cancel.
        BillingClient.setTestHookPurchase(true)
        val order = QGOrderInfo().apply {
            productOrderId = "game-7"; goodsId = "gold_300"; orderSubject = "300 gold"; doubleAmount = 4.99; suggestCurrency = "USD"
        }
        QuickGameManager.getInstance().pay(t.game, order, QGRoleInfo())
        t.nextScreen(GoogleBillingV5Activity::class.java)
        t.waitFor { paid }
        val purchase = logs("SolarEngine").single { it.startsWith("purchase ") }
        // The SolarEngine purchase line carries the game's order id, the goods id with its subject
        // and the SDK's order id.
        assertTrue(purchase, "order=game-7" in purchase && "product=gold_300 300 gold" in purchase && "SO00000001" in purchase)
        assertTrue(purchase, "super={server=eu}" in purchase)

        val status = mutableListOf<String>()
        // game-7 was just paid and game-8 was never ordered; the answers are compared as a set
        // since they may come back in either order.
        PayImpl.queryOrderStatus("game-7", results(status))
        PayImpl.queryOrderStatus("game-8", results(status))
        t.waitFor { status.size == 2 }
        assertEquals(setOf("ok 1", "failed Order not found."), status.toSet())
    }

    @Test
    fun theStoreSkusComeWithTheirPlayPrices() {
        t.initAgreed()
        var skus: List<StoreSku>? = null
        // Asked for in this order, and the assertion below needs the same order back.
        GooglePayManager.getInstance().queryStoreSkus(t.game, listOf("gold_60", "gold_980")) { skus = it }
        t.waitFor { skus != null }

        assertEquals(listOf("gold_60", "gold_980"), skus!!.map { it.productId })
        assertTrue(skus!!.all { it.currency == "USD" && it.microsPrice > 0 && !it.price.isNullOrEmpty() })
    }

    @Test
    fun aRewardedAdThatFailsToLoadIsRetriedTwiceThenReportedToTheGame() {
        t.meta("Applovin_Enable" to true, "applovin.sdk.key" to "max-key")
        t.initAgreed()
        val events = mutableListOf<String>()
        // The proxy records each callback and adds the error text to a load failure, so the assert
        // sees both the call and its reason.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ApplovinRewardedAdListener::class.java)) { _, method, args ->
            events += method.name + if (method.name == "onAdLoadFailed") " " + (args[1] as MaxError).message else ""
            null
        } as ApplovinRewardedAdListener
        // An empty ad unit id makes every load attempt fail.
        AppLovinAdManager.loadRewardedAd(t.game, "", listener, null)
        t.waitFor { events.isNotEmpty() }
        // Moves the main looper ten seconds on so delayed retries run; the listener still holds
        // only one failure afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))

        assertEquals(listOf("onAdLoadFailed Invalid ad unit id"), events)
        // The retries show only in the log, as two retry lines.
        assertEquals(2, logs("GSApplovin").count { it.startsWith("onAdLoadFailed retry") })
    }

    @Test
    fun adMobIsStartedOnlyWhenTheGamesSwitchIsOn() {
        // AdMob is switched off while its app id is present, so only the switch can keep it from
        // starting.
        t.meta("Admob_Enable" to false, "com.google.android.gms.ads.APPLICATION_ID" to "ca-app-pub-1~1")
        t.initAgreed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(logs("GSAdMobImpl").none { "init status" in it })

        t.meta("Admob_Enable" to true)
        // Init runs again so the SDK reads the changed meta-data.
        t.init()
        t.waitFor { logs("GSAdMobImpl").any { "init status" in it } }
    }

    @Test
    fun playReviewCallsBackAndPlayGamesKeepsTheSaveTheAchievementTheEventAndTheScore() {
        t.initAgreed()
        var reviewed = 0
        GooglePlayReviewHelper.requestReview(t.game) { reviewed++ }
        t.waitFor { reviewed == 1 }

        val cover = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // writeSnapshot returns a task; the test waits for it to complete before checking success.
        val saved = PlayGamesManager.writeSnapshot(t.game, "slot-1", byteArrayOf(1, 2, 3), cover, "level 3")
        t.waitFor { saved.isComplete }
        assertTrue(saved.isSuccessful)
        var loaded: Any? = null
        PlayGamesManager.loadSnapshotBytes(t.game, "slot-1", -1, object : DataCallBack<Any> {
            override fun onSuccess(data: Any) { loaded = data }
            override fun onFailure(message: String) { loaded = message }
        })
        t.waitFor { loaded != null }
        assertArrayEquals(byteArrayOf(1, 2, 3), loaded as ByteArray)
        // The loaded save was closed again, so it can be saved over.
        val resaved = PlayGamesManager.writeSnapshot(t.game, "slot-1", byteArrayOf(4), cover, "level 4")
        t.waitFor { resaved.isComplete }
        assertTrue(resaved.isSuccessful)

        PlayGamesManager.updateAchievement(t.game, false, "first-win", 0)
        PlayGamesManager.incrementEvent(t.game, "coins", 5)
        PlayGamesManager.submitScore(t.game, "top", 1200)
        // Showing achievements and the leaderboard starts activities; the looper is drained and
        // every started intent collected.
        PlayGamesManager.showAchievements(t.game)
        PlayGamesManager.showLeaderboard(t.game, "top")
        shadowOf(Looper.getMainLooper()).idle()
        val shown = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        // The achievements intent lists first-win as unlocked after the update above.
        assertTrue(shown.single { it.action?.endsWith("VIEW_ACHIEVEMENTS") == true }.getStringArrayExtra("unlocked")!!.contains("first-win"))
        assertEquals(1200L, shown.single { it.action?.endsWith("VIEW_LEADERBOARD") == true }.getLongExtra("score", 0))
        var events: EventBuffer? = null
        PlayGamesManager.loadEventsByIds(t.game, arrayOf("coins"), object : DataCallBack<Any> {
            override fun onSuccess(data: Any) { events = data as EventBuffer }
            override fun onFailure(message: String) {}
        })
        t.waitFor { events != null }
        // The event value is the increment of 5 made above.
        assertEquals(5L, events!!.get(0).value)
    }

    @Test
    fun withoutCredentialManagerTheGoogleSignInScreenLogsIn() {
        t.meta("useGoogleLogin" to false, "google-signin-client_id" to "123-web.apps.googleusercontent.com")
        t.initAgreed()
        val (host, form) = t.loginScreen()
        // The Google button sits in one of two places depending on the layout, so the first one
        // shown is clicked.
        listOf(R.id.ll_google_login, R.id.bottom_login_google).map { form.findViewById<View>(it) }
            .first { it != null && it.isShown }.performClick()
        val request: Intent = shadowOf(app).nextStartedActivity
        // The intent the button started is replayed into a real SignInHubActivity, which finishes
        // at once with its result.
        val signIn = Robolectric.buildActivity(SignInHubActivity::class.java, request).setup().get()
        assertTrue(signIn.isFinishing)
        // Robolectric does not deliver results between activities, so the sign-in result is handed
        // to the login screen here.
        shadowOf(host).receiveResult(request, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        t.waitFor { t.logins.isNotEmpty() }

        // Google logins are reported with openType 8.
        assertEquals("8", t.logins.single().first!!.openType)
        assertEquals(1, t.logins.single().second!!.stateCode)
        assertTrue(GoogleSignInManager.idToken.isNotEmpty())
        assertEquals(GoogleSignInManager.idToken, SignInRouter.idToken)
    }
}
