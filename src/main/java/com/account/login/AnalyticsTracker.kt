/*
 * Lazily creates one AppEventsLogger for the process and passes each event, with its value and
 * parameters, to it. getTracker is synchronized, so concurrent first calls still create a single
 * logger.
 */
package com.account.login

import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.torrora.android.sdk.SDKImpl

/**
 * Facebook app events of the game's Facebook app (e.g. ad impressions with their revenue).
 */
class AnalyticsTracker private constructor(private val logger: AppEventsLogger) {

    fun logEvent(name: String, value: Double, params: Bundle) {
        logger.logEvent(name, value, params)
    }

    companion object {
        /**
         * Kept for the life of the process, bound to the context used at first use.
         */
        private var tracker: AnalyticsTracker? = null

        /** Built on first use, on the SDK's context. */
        @JvmStatic
        @Synchronized
        fun getTracker(): AnalyticsTracker =
            tracker ?: AnalyticsTracker(AppEventsLogger.newLogger(SDKImpl.getInstance().getContext())).also { tracker = it }
    }
}
