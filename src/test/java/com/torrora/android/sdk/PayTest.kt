/*
 * Robolectric tests of a Google Play purchase end to end: the game logs in and pays for a
 * QGOrderInfo. The SDK then creates the order on the server, runs the Play purchase in
 * GoogleBillingV5Activity, verifies and consumes it, and tells QGPaymentCallback. Each payment
 * result is recorded as one string in results. owned asks Play directly, so an empty list shows
 * the purchase was consumed. The cases are success, cancel, a refused order, a bind offer to a
 * paying guest and a verification retried at the next login.
 */
package com.torrora.android.sdk

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.account.login.GooglePayManager
import com.account.login.GuestTipsFragment
import com.account.login.LoginFragment3
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.torrora.android.sdk.activity.GuestTipsAfterPayActivity
import com.torrora.android.sdk.bean.QGOrderInfo
import com.torrora.android.sdk.bean.QGRoleInfo
import com.torrora.android.sdk.impl.PayImpl
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.pay.google.activity.GoogleBillingV5Activity
import com.torrora.android.sdk.service.OrderCheckService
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
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private lateinit var t: TestGame
    private val results = mutableListOf<String>()

    @Before
    fun setUp() {
        t = TestGame()
        // The game reports purchases to its Kochava tracker.
        val app = RuntimeEnvironment.getApplication()
        // Set here, before init runs in start, so the Kochava tracker is set up when the SDK
        // starts.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("kochava_app_guid", "game-guid")
        QuickGameManager.getInstance().setPaymentCallback(object : QuickGameManager.QGPaymentCallback {
            // A success reads game-1 SO00000001 gold_60 x, so the values are the game's order id,
            // the SDK's order id, the goods id and the extras.
            override fun onPaySuccess(value: String?, detail: String?, extra: String?, info: String?) { results += "success $value $detail $extra $info" }
            override fun onPayFailed(value: String?, detail: String?, extra: String?) { results += "failed $value $detail $extra" }
            override fun onPayCancel(value: String?, detail: String?, extra: String?) { results += "cancel $value $detail $extra" }
        })
    }

    @After
    fun tearDown() {
        BillingClient.setTestHookPurchase(false)
        t.stop()
    }

    /** The game starts the SDK and its player logs in. */
    private fun start() {
        t.initAgreed()
        login()
    }

    /** A guest login the first time; the cached account's auto-login after that. */
    private fun login() {
        // Logins recorded before this call; it picks the path and is the mark the wait below must
        // pass.
        val count = t.logins.size
        QuickGameManager.getInstance().login(t.game)
        val host = t.nextScreen(HWLoginActivity::class.java)
        if (count == 0) {
            t.waitFor { host.supportFragmentManager.findFragmentById(R.id.qg_main_content) is LoginFragment3 }
            host.supportFragmentManager.findFragmentById(R.id.qg_main_content)!!.requireView()
                .findViewById<View>(R.id.bottom_login_guest).performClick()
        }
        t.waitFor { t.logins.size > count }
    }

    /** The game orders 60 gold. */
    private fun order(goodsId: String) = QGOrderInfo().apply {
        productOrderId = "game-1"
        this.goodsId = goodsId
        orderSubject = "60 gold"
        doubleAmount = 0.99
        suggestCurrency = "USD"
        // x comes back as the last value of a success, showing the extras reach the game.
        extrasParams = "x"
    }

    /** The game pays; the SDK's purchase page opens. */
    private fun pay(goodsId: String): GoogleBillingV5Activity {
        QuickGameManager.getInstance().pay(t.game, order(goodsId), QGRoleInfo())
        return t.nextScreen(GoogleBillingV5Activity::class.java)
    }

    /** The purchases Google Play holds unconsumed. */
    private fun owned(): List<Purchase> {
        // A separate client connected to Play only for this query.
        val client = BillingClient.newBuilder(t.game).build()
        var owned: List<Purchase>? = null
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build()) { _, p -> owned = p }
            }
            override fun onBillingServiceDisconnected() {}
        })
        t.waitFor { owned != null }
        return owned!!
    }

    @Test
    fun aPurchaseIsOrderedBoughtVerifiedConsumedAndReportedToTheGame() {
        start()
        BillingClient.setTestHookPurchase(true)
        // While the server holds the order back, a key other than back on the waiting dialog is no cancel.
        val page = synchronized(t.server) {
            pay("gold_60").also {
                val waiting = it.supportFragmentManager.findFragmentByTag("GSWaitingDialog") as DialogFragment
                // Volume up is sent as a key release; the success asserted later shows it did not
                // cancel the purchase.
                waiting.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP))
            }
        }
        t.waitFor { results.isNotEmpty() && page.isFinishing }

        assertEquals(listOf("success game-1 SO00000001 gold_60 x"), results)
        // Only order and purchase requests are kept, so this checks that exactly these two were
        // made, in this order.
        assertEquals(listOf("/v1/auth/createOrder", "/v1/auth/verifyPurchase"), t.server.requests().filter { "Order" in it || "Purchase" in it })
        assertTrue(owned().isEmpty())
        val tracked = ShadowLog.getLogsForTag("Kochava").map { it.msg }.single { it.startsWith("event Purchase") }
        assertTrue(tracked, "\"price\":0.99" in tracked && "\"name\":\"60 gold\"" in tracked && "receipt_data" in tracked)
    }

    @Test
    fun aGuestWhoPaysIsOfferedToKeepTheAccountWhenTheProductAsks() {
        // Set before init, so the product config that offers guests the bind is in force from the
        // first login.
        t.server.setProductConfig("guestShowBind", 1)
        t.initAgreed()
        QuickGameManager.getInstance().login(t.game)
        val host = t.nextScreen(HWLoginActivity::class.java)
        t.waitFor { host.supportFragmentManager.findFragmentById(R.id.qg_main_content) is LoginFragment3 }
        host.supportFragmentManager.findFragmentById(R.id.qg_main_content)!!.requireView()
            .findViewById<View>(R.id.bottom_login_guest).performClick()
        // The guest is first asked to keep the account, and goes on.
        t.waitFor { host.supportFragmentManager.findFragmentById(R.id.qg_main_content) is GuestTipsFragment }
        host.supportFragmentManager.findFragmentById(R.id.qg_main_content)!!.requireView()
            .findViewById<View>(R.id.tv_continue).performClick()
        t.waitFor { t.logins.isNotEmpty() }

        BillingClient.setTestHookPurchase(true)
        pay("gold_60")
        t.waitFor { results.isNotEmpty() }

        // The bind offer opens as its own activity after the payment result.
        t.nextScreen(GuestTipsAfterPayActivity::class.java)
    }

    @Test
    fun cancellingOnThePlayPageTellsTheGameWithTheOrder() {
        start()
        // No purchase hook is set, so the Play page ends in a cancel.
        val page = pay("gold_60")
        t.waitFor { results.isNotEmpty() }

        assertEquals(listOf("cancel game-1 SO00000001 cancel"), results)
        assertTrue(page.isFinishing)
        // Nothing was bought, so nothing was sent for verification.
        assertFalse(t.server.requests().contains("/v1/auth/verifyPurchase"))
    }

    @Test
    fun anOrderTheServerRefusesFailsWithTheServersMessage() {
        start()
        BillingClient.setTestHookPurchase(true)
        val page = pay("gold_61")
        t.waitFor { results.isNotEmpty() }

        // No SDK order id comes back, and the server's text is both the last value and the toast.
        assertEquals(listOf("failed game-1 null Unknown goods: gold_61"), results)
        assertEquals("Unknown goods: gold_61", t.lastToast())
        assertTrue(page.isFinishing)
        assertTrue(owned().isEmpty())
    }

    @Test
    fun aPurchaseWhoseVerificationFailedIsVerifiedAndReportedAtTheNextLogin() {
        start()
        BillingClient.setTestHookPurchase(true)
        QuickGameManager.getInstance().pay(t.game, order("gold_60"), QGRoleInfo())
        // The purchase page runs one main-thread step at a time, so the server can go down right
        // after Play has taken the order and before the SDK asks it to verify the purchase.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The page is built by hand from its intent instead of through nextScreen, so the test
        // controls each main-thread step.
        val page = generateSequence { app.nextStartedActivity }.first { it.component?.className == GoogleBillingV5Activity::class.java.name }
        Robolectric.buildActivity(GoogleBillingV5Activity::class.java, page).create()
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        // Runs queued tasks one at a time until the SDK holds an order id, sleeping 5 ms when the
        // queue is empty so background work can post more; ten real seconds is the limit.
        while (GooglePayManager.getInstance().currentOrderId.isEmpty()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        // The server goes down once the order id is set, so the verification that follows fails.
        t.server.setDown(true)
        t.waitFor { results.isNotEmpty() }
        assertTrue(results.single(), results.single().startsWith("failed game-1 SO00000001"))
        // The unverified purchase is not consumed and stays owned on Play.
        assertEquals(1, owned().size)

        t.server.setDown(false)
        // The next login starts the SDK's purchase check; the system runs the service.
        login()
        // The last service started during login is the purchase check; Robolectric does not run
        // started services itself, so it is built and started here with no flags and start id 1.
        val intent = generateSequence { app.nextStartedService }.last()
        Robolectric.buildService(OrderCheckService::class.java, intent).create().startCommand(0, 1)
        t.waitFor { results.size == 2 }

        // The second result is the success for the same order, after which the purchase is
        // consumed.
        assertEquals("success game-1 SO00000001 gold_60 x", results[1])
        assertTrue(owned().isEmpty())
    }

    @Test
    fun theGoodsListComesWithTheirGooglePlayDetails() {
        start()
        var skus: List<*>? = null
        // Answers with Play's ProductDetails for every goods id the game has, in this order.
        PayImpl.getAllGoodsIds { skus = it }
        t.waitFor { skus != null }

        assertEquals(listOf("gold_60", "gold_300", "gold_980"), skus!!.map { (it as ProductDetails).productId })
        assertTrue(skus!!.all { (it as ProductDetails).oneTimePurchaseOfferDetails!!.priceAmountMicros > 0 })
    }
}
