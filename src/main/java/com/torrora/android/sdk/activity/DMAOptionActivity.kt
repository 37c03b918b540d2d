/*
 * Shows a consent screen with two checkboxes, one for ad personalization and one for user data,
 * both filled in from AgreementPrefs under "SDK_DMA_OPTION". Pressing Continue saves whatever is
 * ticked, and Back saves both as false. Either way saveDmaOptions passes the values to
 * ConsentManager and ConsentReporter and stores them with a had_show flag. When the activity is
 * destroyed, onDestroy applies the consent to the SDK's main activity and initializes Adjust.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.account.login.AgreementPrefs
import com.account.login.ConsentManager
import com.account.login.ConsentReporter
import com.account.login.SdkInitializer
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.base.BaseActivity
import np.NPSecureUtils

class DMAOptionActivity : BaseActivity() {

    private var adPersonalizationBox: CheckBox? = null
    private var userDataBox: CheckBox? = null

    companion object Launcher {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, DMAOptionActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * A box missing from the layout reads as null, and `null == true` is false, so that option
         * is saved as declined.
         */
        @JvmStatic
        private fun handleContinue(activity: DMAOptionActivity, view: View) {
            val adPersonalizedValue = activity.adPersonalizationBox?.isChecked == true
            val userDataValue = activity.userDataBox?.isChecked == true
            activity.saveDmaOptions(adPersonalizedValue, userDataValue)
            activity.finish()
        }

        @JvmStatic
        fun onContinueClick(activity: DMAOptionActivity, view: View) {
            handleContinue(activity, view)
        }
    }

    /**
     * Leaving with Back counts as declining both options, so a choice is always saved before
     * onDestroy applies consent.
     */
    override fun onBackPressedHandled(): Boolean {
        saveDmaOptions(adPersonalized = false, userData = false)
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_dma_option)
        initViews()
    }

    /**
     * This runs on every destruction, after super, so consent is applied and Adjust started only
     * once this screen is gone, with whatever values ConsentManager holds by then.
     */
    override fun onDestroy() {
        super.onDestroy()
        ConsentManager.getInstance().applyConsent(SDKImpl.getInstance().getMainActivity())
        SdkInitializer.initAdjust(this)
    }

    /**
     * had_show is written as true whatever the two values are, which records that the screen was
     * answered even if both options were declined.
     */
    private fun saveDmaOptions(adPersonalized: Boolean, userData: Boolean) {
        ConsentManager.getInstance().setConsent(adPersonalized, userData)
        ConsentReporter.getInstance().report(this, adPersonalized, userData)

        AgreementPrefs.put(this, "SDK_DMA_OPTION", "ad_personalization", adPersonalized)
        AgreementPrefs.put(this, "SDK_DMA_OPTION", "user_data", userData)
        AgreementPrefs.put(this, "SDK_DMA_OPTION", "had_show", true)
    }

    /**
     * The stored values default to true, so on first display both boxes are ticked; on later
     * displays they show the last saved choice.
     */
    private fun initViews() {
        adPersonalizationBox = findViewById(R.id.cb_option_ad)
        userDataBox = findViewById(R.id.cb_option_user_data)

        adPersonalizationBox?.isChecked = AgreementPrefs.getBoolean(this, "SDK_DMA_OPTION", "ad_personalization", true)
        userDataBox?.isChecked = AgreementPrefs.getBoolean(this, "SDK_DMA_OPTION", "user_data", true)

        val continueAction = findViewById<Button>(R.id.btn_continue)
        continueAction?.setOnClickListener { view -> onContinueClick(this, view) }
    }

}
