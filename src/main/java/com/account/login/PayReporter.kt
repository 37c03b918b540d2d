/*
 * Forwards registrations to KochavaTracker, and purchases to both KochavaTracker and
 * SolarEngineTracker. Each tracker gets the same order numbers, product, price and currency; only
 * SolarEngineTracker also receives the extras map.
 */
package com.account.login

/**
 * Reports registrations and purchases to the attribution trackers (each sends only once it has
 * been started). publicKey is the Play licence key that stored purchases are checked with.
 */
object PayReporter {

    @JvmStatic
    var publicKey: String = ""

    @JvmStatic
    fun reportRegister(uid: String, userName: String, openType: String) {
        KochavaTracker.onRegisterSuccess(uid, userName, openType)
    }

    @JvmStatic
    fun report(
        price: Double, gameOrderNo: String, qkOrderNo: String, goodsId: String, goodsName: String,
        currency: String, purchase: Any?, extras: Map<String, Any?>
    ) {
        KochavaTracker.trackPurchase(gameOrderNo, qkOrderNo, goodsId, goodsName, price, currency, purchase)
        SolarEngineTracker.trackPurchaseWithExtend(gameOrderNo, qkOrderNo, goodsId, goodsName, price, currency, purchase, extras)
    }
}
