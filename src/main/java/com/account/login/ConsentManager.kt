/*
 * Starts Adjust and sends it the user's Google DMA consent as third-party sharing options. init
 * starts Adjust and sends the stored consent at once. setConsent only stores new values, so
 * applyConsent must follow it for Adjust to hear of them. One instance is created eagerly and
 * shared.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustThirdPartySharing

/**
 * Starts Adjust with the product's app token and hands it the user's ad consent (EU digital
 * markets rules): personalised ads and the use of user data.
 */
class ConsentManager private constructor() {
    private var started = false
    private var adPersonalization = false
    private var userData = false

    fun init(context: Context, appToken: String, sandbox: Boolean) {
        val environment = if (sandbox) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        Adjust.initSdk(AdjustConfig(context, appToken, environment))
        started = true
        // If setConsent has not been called yet, both choices go out as "0".
        applyConsent(null)
    }

    fun setConsent(adPersonalization: Boolean, userData: Boolean) {
        this.adPersonalization = adPersonalization
        this.userData = userData
    }

    /** Sends the consent last set; nothing is sent before Adjust is started. */
    fun applyConsent(activity: Activity?) {
        if (!started) return
        val sharing = AdjustThirdPartySharing(null)
        // The EEA flag is always "1". Example: setConsent(true, false) followed by applyConsent
        // sends ad_personalization "1" and ad_user_data "0".
        sharing.addGranularOption("google_dma", "eea", "1")
        sharing.addGranularOption("google_dma", "ad_personalization", if (adPersonalization) "1" else "0")
        sharing.addGranularOption("google_dma", "ad_user_data", if (userData) "1" else "0")
        Adjust.trackThirdPartySharing(sharing)
    }

    companion object {
        private val INSTANCE = ConsentManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
