/*
 * Receives EventBus events on the main thread, once this object is registered with a bus, and
 * forwards them into the SDK. Login results go straight to SDKImpl.onLoginFinish, while StatusInfo
 * events are dispatched by their name. A pay-cancel event reports the payment manager's current
 * order to the payment callback. A pay-success event looks up a stored order by the event message,
 * reports it, notifies the callback and then removes that order. A login event starts the
 * background order check.
 */
package com.account.login

import android.util.Log
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.service.OrderCheckService
import java.util.HashMap

object GameEventHandler {

    private const val TAG = "GSSDKEventHandler"

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginFinish(holder: QGUserHolder) {
        Log.d(TAG, "login finish " + holder.stateCode)
        SDKImpl.getInstance().onLoginFinish(holder)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventInfo: StatusInfo) {
        Log.d(TAG, "onEvent $eventInfo")
        // Event names not listed here fall through without any action or log.
        when (eventInfo.name) {
            "action.check_pay_cancel" -> {
                val paymentCallback = SDKImpl.getInstance().getPaymentCallback()
                val currentOrder = GooglePayManager.getInstance().getCurrentOrder()
                val tgOrderId = currentOrder.productOrderId
                val msg = eventInfo.message
                paymentCallback.onPayCancel(tgOrderId, msg, "cancel")
            }
            "action.check_pay_success" -> {
                val msg = eventInfo.message
                // The event message is the key into the payment manager's stored orders, and the
                // same key removes the order afterwards.
                val orderInfo = GooglePayManager.getInstance().getOrder(msg)
                if (orderInfo != null) {
                    val price = orderInfo.doubleAmount
                    val tgOrderId = orderInfo.productOrderId
                    val qkOrderId = orderInfo.qkOrderNo
                    val goodsId = orderInfo.goodsId
                    val goodsName = orderInfo.orderSubject
                    val currency = orderInfo.suggestCurrency
                    val extrasParams = null
                    PayReporter.report(
                            price, tgOrderId, qkOrderId,
                            goodsId, goodsName, currency, extrasParams, HashMap()
                    )

                    val paymentCallback = SDKImpl.getInstance().getPaymentCallback()
                    paymentCallback.onPaySuccess(tgOrderId, qkOrderId, goodsId, orderInfo.extrasParams)
                    // Removal comes after reporting and the callback, so if either of those
                    // throws, the order stays stored.
                    GooglePayManager.getInstance().removeOrder(msg)
                } else {
                    Log.d(TAG, eventInfo.name + " orderInfo is null")
                }
            }
            "action.init_first_failed" -> {
                // nothing to do
            }
            "action.login" -> {
                // A signed-in user's unfinished Google Play purchases are looked for in the
                // background.
                SDKImpl.getInstance().getContext()?.let { OrderCheckService.launch(it) }
            }
        }
    }

}
