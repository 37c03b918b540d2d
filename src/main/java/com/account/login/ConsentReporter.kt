/*
 * Holds a key set by init and sends a "dma_consent" event with the two consent choices through
 * Analytics.
 */
package com.account.login

import android.content.Context
import org.json.JSONObject

/** Reports the user's ad consent choices as an analytics event once the product's key is set. */
class ConsentReporter private constructor() {
    private var devKey = ""

    fun init(context: Context, devKey: String, debug: Boolean) {
        this.devKey = devKey
    }

    fun report(context: Context, adPersonalization: Boolean, userData: Boolean) {
        // Calls made before init, or after init with an empty key, send nothing.
        if (devKey.isEmpty()) return
        Analytics.track("dma_consent", JSONObject().apply {
            put("ad_personalization", adPersonalization)
            put("ad_user_data", userData)
        })
    }

    companion object {
        private val INSTANCE = ConsentReporter()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
