/*
 * One shared instance, reached through getInstance, fetches its Context from SDKImpl on every call
 * instead of keeping one. If that Context is null, both methods return before anything is stored,
 * set or logged. setDMAConfig applies one status to all four consent types, so consent is either
 * all on or all off.
 */
package com.torrora.android.sdk.firebase

import android.os.Bundle
import android.util.Log
import com.account.login.AgreementPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrora.android.sdk.SDKImpl

/**
 * The SDK's Firebase Analytics: the user's consent from the consent banner
 * (DMAOptionUI2 / DMAOptionUI2Config) and the SDK's own events.
 */
class HWFirebaseManager private constructor() {

    /**
     * Stores the choice under "SDK_DMA_OPTION"/"firebase" (1 on, 0 off; the consent screens read
     * it back) and grants or denies Firebase's storage and ad consents accordingly.
     */
    fun setDMAConfig(enabled: Boolean) {
        val context = SDKImpl.getInstance().getContext() ?: return
        AgreementPrefs.put(context, "SDK_DMA_OPTION", "firebase", if (enabled) 1 else 0)
        val status = if (enabled) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
        val consent = mapOf(
            FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to status,
            FirebaseAnalytics.ConsentType.AD_STORAGE to status,
            FirebaseAnalytics.ConsentType.AD_USER_DATA to status,
            FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to status,
        )
        FirebaseAnalytics.getInstance(context).setConsent(consent)
        Log.d(TAG, "setDMAConfig $enabled")
    }

    fun logCustomEvent(name: String, params: Bundle) {
        val context = SDKImpl.getInstance().getContext() ?: return
        FirebaseAnalytics.getInstance(context).logEvent(name, params)
    }

    companion object {
        private const val TAG = "GSFirebaseManager"
        /**
         * Created eagerly with the companion, and the constructor is private, so every caller
         * shares this one object.
         */
        private val INSTANCE = HWFirebaseManager()

        @JvmStatic
        fun getInstance(): HWFirebaseManager = INSTANCE
    }
}
