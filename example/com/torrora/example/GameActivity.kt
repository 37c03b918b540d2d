/*
 * A minimal host activity that uses the SDK the way a game does. onCreate sets the payment
 * callback and starts init, and the init callback starts login only on success. ExampleRun calls
 * openUserCenter, buy and logout after login. Every SDK callback is appended to log, which the
 * test polls, and printed.
 */
package com.torrora.example

import android.app.Activity
import android.os.Bundle
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.bean.QGOrderInfo
import com.torrora.android.sdk.bean.QGRoleInfo
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.model.QGUserHolder

/**
 * A game as it embeds the SDK: init when it starts, login once init is done, then the user centre
 * and a purchase from its own menu. What the SDK calls back is written to the log.
 */
class GameActivity : Activity() {
    /**
     * Each entry starts with the callback's name, so ExampleRun can wait on a prefix such as
     * "onLoginFinished".
     */
    val log = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sdk = QuickGameManager.getInstance()
        sdk.setPaymentCallback(object : QuickGameManager.QGPaymentCallback {
            override fun onPaySuccess(value: String?, detail: String?, extra: String?, info: String?) =
                say("onPaySuccess order=$value sdkOrder=$detail goods=$extra")
            override fun onPayFailed(value: String?, detail: String?, extra: String?) = say("onPayFailed $value $detail $extra")
            override fun onPayCancel(value: String?, detail: String?, extra: String?) = say("onPayCancel order=$value")
        })
        sdk.init(this, "1001", "demo", object : QuickGameManager.SDKCallback {
            override fun onGooglePlaySub(value: String?, detail: String?, flag: Boolean, otherFlag: Boolean) {}
            override fun onInitFinished(isSuccess: Boolean, error: String) {
                say("onInitFinished success=$isSuccess $error")
                // Login is started only after a successful init; a failed init is only logged.
                if (isSuccess) sdk.login(this@GameActivity)
            }
            override fun onLoginFinished(data: QGUserData?, holder: QGUserHolder?) =
                say("onLoginFinished state=${holder?.stateCode} uid=${data?.uid} guest=${data?.isGuest}")
            override fun onLogout() = say("onLogout")
        })
    }

    fun openUserCenter() = QuickGameManager.getInstance().enterUserCenter(this)

    fun buy(goodsId: String) {
        // A fixed order of 0.99 USD; only the goods id varies, for example "gold_60" from
        // ExampleRun.
        val order = QGOrderInfo().apply {
            productOrderId = "game-order-1"
            this.goodsId = goodsId
            orderSubject = "60 gold"
            doubleAmount = 0.99
            suggestCurrency = "USD"
        }
        // A default QGRoleInfo is passed, so no role data is given with the purchase.
        QuickGameManager.getInstance().pay(this, order, QGRoleInfo())
    }

    fun logout() = QuickGameManager.getInstance().logout(this)

    private fun say(line: String) {
        log += line
        println("game <- $line")
    }
}
