/*
 * Shows the same two-option consent layout as the DMA screen, filled from the same
 * "SDK_DMA_OPTION" keys, and saves through the same ConsentManager, ConsentReporter and
 * AgreementPrefs steps. It has no back handler and no onDestroy step, so only Continue writes
 * anything. Leaving any other way keeps the stored values as they were and does not re-apply
 * consent or initialize Adjust.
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
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import np.NPSecureUtils

class DMAOptionUserCenterActivity : BaseActivity() {

    private var adPersonalizationBox: CheckBox? = null
    private var userDataBox: CheckBox? = null

    companion object Launcher {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, DMAOptionUserCenterActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * An unchecked box or one not found in the layout both give false, because the null-safe
         * read is compared against true.
         */
        @JvmStatic
        private fun handleContinue(activity: DMAOptionUserCenterActivity, view: View) {
            val adPersonalizedValue = activity.adPersonalizationBox?.isChecked == true
            val userDataValue = activity.userDataBox?.isChecked == true
            activity.saveDmaOptions(adPersonalizedValue, userDataValue)
            activity.finish()
        }

        @JvmStatic
        fun onContinueClick(activity: DMAOptionUserCenterActivity, view: View) {
            handleContinue(activity, view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_dma_option)
        initViews()
    }

    /**
     * The update goes to ConsentManager first, then to the reporter, then to storage. had_show is
     * set to true even when both options are false.
     */
    private fun saveDmaOptions(adPersonalized: Boolean, userData: Boolean) {
        ConsentManager.getInstance().setConsent(adPersonalized, userData)
        ConsentReporter.getInstance().report(this, adPersonalized, userData)

        AgreementPrefs.put(this, "SDK_DMA_OPTION", "ad_personalization", adPersonalized)
        AgreementPrefs.put(this, "SDK_DMA_OPTION", "user_data", userData)
        AgreementPrefs.put(this, "SDK_DMA_OPTION", "had_show", true)
    }

    /**
     * Both boxes default to checked when nothing is stored yet.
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
