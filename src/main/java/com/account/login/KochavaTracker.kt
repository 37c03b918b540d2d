/*
 * Forwards account and payment events to the Kochava tracker SDK. init must succeed first: it
 * confirms the SDK class is present, reads the app GUID and a debug key from app metadata through
 * AssetsUtils, starts the shared Tracker, and only then sets the initialized flag. Every other
 * method checks that flag first and returns quietly when it is false, so calls made before init,
 * or with no SDK or GUID, are dropped rather than queued. Events are built with the SDK's Event
 * builder and sent at once, while identity links go straight to the Tracker instance.
 */
package com.account.login

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.Purchase
import com.kochava.tracker.Tracker
import com.kochava.tracker.events.Event
import com.kochava.tracker.events.EventType
import com.kochava.tracker.events.EventTypeApi
import com.kochava.tracker.events.Events
import com.kochava.tracker.log.LogLevel

object KochavaTracker {
    /**
     * Set only at the end of a successful init and never reset here; every tracking method reads
     * it as its guard.
     */
    private var initialized = false

    fun init(context: Context) {
        // Probing for the class by name lets init return before touching Tracker when the Kochava
        // SDK is not bundled, leaving the flag false.
        try {
            // Kochava SDK依赖
            Class.forName("com.kochava.tracker.Tracker")
        } catch (error: ClassNotFoundException) {
            return
        }
        val app_guid = AssetsUtils.getMetaString(context, "kochava_app_guid")
        if (TextUtils.isEmpty(app_guid)) {
            Log.d("GSKochava", "app_guid is empty")
            return
        }
        // The log level is set before the tracker starts, so it applies to start-up as well.
        if (AssetsUtils.hasMetaData(context, "kochava_debug")) {
            Tracker.getInstance().setLogLevel(LogLevel.TRACE)
        } else {
            Tracker.getInstance().setLogLevel(LogLevel.INFO)
        }
        // 获取当前的tracker实例并配置
        Tracker.getInstance().startWithAppGuid(context.applicationContext, app_guid)
        initialized = true
        Log.d("GSKochava", "init")
    }

    fun onRegisterSuccess(uid: String, userName: String, openType: String) {
        if (!initialized) {
            return
        }
        val register = Event.buildWithEventType(EventType.REGISTRATION_COMPLETE)
            .setName("register_success")
            .setCustomStringValue("uid", uid)
            .setCustomStringValue("userName", userName)
        register.send()
    }

    fun onLogin(uid: String, userName: String, openType: String) {
        if (!initialized) {
            return
        }
        Log.d("GSKochava", "loginSuccess")
        // Links the account to this install under two identity keys, one for the uid and one for
        // the user name.
        Tracker.getInstance().registerIdentityLink("User ID", uid)
        Tracker.getInstance().registerIdentityLink("Login", userName)
    }

    fun trackPurchase(gameOrderNo: String, qkOrderNo: String, goodsId: String, goodsName: String, amount: Double, currency: String, purchase: Any?) {
        if (!initialized) {
            return
        }
        Log.d("GSKochava", "paySuccess")

        // All three branches send the same price, name and currency; only a Play Billing Purchase
        // also gets its original JSON and signature attached as a receipt, while any other object
        // or null is sent without one.
        if (purchase != null) {
            if (purchase is Purchase) {
                val purchaseEvent = Event.buildWithEventType(EventType.PURCHASE)
                    .setPrice(amount)
                    .setName(goodsName)
                    .setCurrency(currency)

                purchaseEvent.setGooglePlayReceipt(purchase.originalJson, purchase.signature)

                purchaseEvent.send()

            } else {
                val purchaseEvent = Event.buildWithEventType(EventType.PURCHASE)
                    .setPrice(amount)
                    .setName(goodsName)
                    .setCurrency(currency)
                purchaseEvent.send()
            }
        } else {
            val purchaseEvent = Event.buildWithEventType(EventType.PURCHASE)
                .setPrice(amount)
                .setName(goodsName)
                .setCurrency(currency)
            purchaseEvent.send()
        }

    }

    fun trackEvent(eventType: EventTypeApi, eventName: String?, properties: Map<String?, Any?>?) {
        if (!initialized) {
            return
        }
        Log.d("GSKochava", "track1 " + eventType)
        val eventBuild = Event.buildWithEventType(eventType)
        if (eventName != null) {
            eventBuild.setName(eventName)
        }
        if (properties != null) {
            // Only String, Boolean and Double values are forwarded and any other type is skipped
            // without notice; for example, a value of 3 is an Int and is dropped, while 3.0 is
            // sent as a number.
            for ((key, value) in properties) {
                if (value is String) {
                    eventBuild.setCustomStringValue(key, value)
                } else if (value is Boolean) {
                    eventBuild.setCustomBoolValue(key, value)
                } else if (value is Double) {
                    eventBuild.setCustomNumberValue(key, value)
                }
            }
        }
        eventBuild.send()
    }

    fun sendEvent(eventType: String?) {
        if (!initialized) {
            return
        }
        // A null event type is ignored without logging.
        if (eventType != null) {
            Log.d("GSKochava", "track2 $eventType")
            Events.getInstance().send(eventType)
        }
    }

    fun sendEventWithParams(eventType: String?, params: String) {
        if (!initialized) {
            return
        }
        if (eventType != null) {
            Log.d("GSKochava", "track3 $eventType")
            // params reaches the SDK as the raw string it was given, with no parsing here.
            Events.getInstance().sendWithString(eventType, params)
        }
    }

    fun trackEventWithProps(event: String?, properties: Map<String?, Any?>?) {
        if (!initialized) {
            return
        }
        // Logged before the null check, so a null event still writes a log line but sends nothing.
        Log.d("GSKochava", "track4 $event")
        if (event != null) {
            val eventBuild = Event.buildWithEventName(event)
            if (properties != null) {
                // Same type filter as trackEvent: values other than String, Boolean or Double are
                // left out of the event.
                for ((key, value) in properties) {
                    if (value is String) {
                        eventBuild.setCustomStringValue(key, value)
                    } else if (value is Boolean) {
                        eventBuild.setCustomBoolValue(key, value)
                    } else if (value is Double) {
                        eventBuild.setCustomNumberValue(key, value)
                    }
                }
            }
            eventBuild.send()
        }
    }

}
