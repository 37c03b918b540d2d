/*
 * Detailed DMA consent screen where two tabs switch between OptionFragment instances listing
 * categories and services. The on and off buttons change the shared selectedOption and refresh the
 * fragments, and accept passes selectedOption == 1 to HWFirebaseManager.setDMAConfig before
 * closing. selectedOption lives in the companion, so it is shared by all instances and outlives
 * the activity. onCreate reloads it from AgreementPrefs before setupViews builds the UI. Back
 * records false no matter which choice was made. The privacy and agreement links open WebActivity
 * with URLs from LoginDataManager when they are present.
 */
package com.torrora.android.sdk.dma

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.account.login.AccountApi
import com.account.login.AgreementPrefs
import com.account.login.DmaOptionItem
import com.account.login.LoginDataManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.activity.WebActivity
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.firebase.HWFirebaseManager
import np.NPSecureUtils

class DMAOptionUI2ConfigActivity : BaseActivity() {

    private var categoriesFragment: OptionFragment? = null
    private var servicesFragment: OptionFragment? = null

    private var servicesTab: TextView? = null
    private var categoriesTab: TextView? = null

    private fun setupViews() {
        val tvPrivacy = findViewById<TextView?>(R.id.tv_privacy)
        tvPrivacy?.setOnClickListener { onPrivacyClick(this, it) }

        val tvAgreement = findViewById<TextView?>(R.id.tv_agreement)
        tvAgreement?.setOnClickListener { onAgreementClick(this, it) }

        // Fixed single-entry lists; both tabs describe the same Firebase measurement item, one by
        // category and one by service.
        val categoryList = arrayListOf(
            DmaOptionItem(1, "Measurement",
                "These technologies are used to measure performance on both product and marketing, to provide a better service",
                "1. Firebase")
        )

        val servicesList = arrayListOf(
            DmaOptionItem(1, "Firebase", "Measurement")
        )

        categoriesFragment = OptionFragment.newInstance(categoryList)
        servicesFragment = OptionFragment.newInstance(servicesList)

        categoriesTab = findViewById(R.id.tv_catagories)
        servicesTab = findViewById(R.id.tv_services)

        // The categories tab starts highlighted to match the fragment shown at the end of setup.
        categoriesTab?.setTextColor(resources.getColor(R.color.sdk_dma_option_title))
        servicesTab?.setTextColor(resources.getColor(R.color.hw_white))

        categoriesTab?.setOnClickListener { onCategoriesTabClick(this, it) }
        servicesTab?.setOnClickListener { onServicesTabClick(this, it) }

        findViewById<Button?>(R.id.btn_1)?.setOnClickListener { onOptionOnClick(this, it) }
        findViewById<Button?>(R.id.btn_2)?.setOnClickListener { onOptionOffClick(this, it) }
        findViewById<Button?>(R.id.btn_3)?.setOnClickListener { onAcceptClick(this, it) }

        categoriesFragment?.let { showFragment(it) }

        // Registered after BaseActivity's callback, so it is dispatched first; back records false
        // even if the on button was chosen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d("GSDMAUI2ConfigAct", "Back button pressed")
                HWFirebaseManager.getInstance().setDMAConfig(false)
                finish()
            }
        })
    }

    private fun showFragment(fragment: OptionFragment) {
        val ft = supportFragmentManager.beginTransaction()
        // Hides every fragment, the target included. When the target is already added, the later
        // show in the same transaction leaves it visible, so only the target ends up shown.
        for (f in supportFragmentManager.fragments) {
            ft.hide(f)
        }
        if (!fragment.isAdded) {
            ft.add(R.id.fragment_container, fragment)
        } else {
            ft.show(fragment)
        }
        ft.commit()
        fragment.refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_dma_activity_option2_config)
        // Reads the stored choice with default 1, so a first run starts with Firebase on; this
        // overwrites whatever the static held from an earlier instance.
        selectedOption = AgreementPrefs.getInt(this, "SDK_DMA_OPTION", "firebase", 1)
        setupViews()
        AccountApi.init()
    }

    companion object {
        /** 1 表示开启 Firebase，0 表示关闭 */
        private var selectedOption = 1

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DMAOptionUI2ConfigActivity::class.java))
        }

        fun getSelectedOption(): Int = selectedOption

        fun setSelectedOption(value: Int) {
            selectedOption = value
        }

        private fun onPrivacyClick(activity: DMAOptionUI2ConfigActivity, view: View) {
            // Opens nothing when the agreement data or its privacy URL is null; the title passed
            // is empty.
            val agreement = LoginDataManager.agreement
            if (agreement != null) {
                val privacy = agreement.privacy
                if (privacy != null) {
                    WebActivity.start(activity, "", privacy)
                }
            }
        }

        private fun onAgreementClick(activity: DMAOptionUI2ConfigActivity, view: View) {
            val agreement = LoginDataManager.agreement
            if (agreement != null) {
                val agreementUrl = agreement.agreement
                if (agreementUrl != null) {
                    WebActivity.start(activity, "", agreementUrl)
                }
            }
        }

        private fun onCategoriesTabClick(activity: DMAOptionUI2ConfigActivity, view: View) {
            activity.categoriesTab?.setTextColor(activity.resources.getColor(R.color.sdk_dma_option_title))
            activity.servicesTab?.setTextColor(activity.resources.getColor(R.color.hw_white))
            activity.categoriesFragment?.let { activity.showFragment(it) }
        }

        private fun onServicesTabClick(activity: DMAOptionUI2ConfigActivity, view: View) {
            activity.servicesTab?.setTextColor(activity.resources.getColor(R.color.sdk_dma_option_title))
            activity.categoriesTab?.setTextColor(activity.resources.getColor(R.color.hw_white))
            activity.servicesFragment?.let { activity.showFragment(it) }
        }

        private fun onOptionOnClick(activity: DMAOptionUI2ConfigActivity, view: View) {
            // Refreshes every OptionFragment, hidden or not, so both tabs reflect the new value;
            // nothing reaches HWFirebaseManager until accept.
            selectedOption = 1
            for (fragment in activity.supportFragmentManager.fragments) {
                if (fragment is OptionFragment) {
                    fragment.refresh()
                }
            }
        }

        private fun onOptionOffClick(activity: DMAOptionUI2ConfigActivity, view: View) {
            selectedOption = 0
            for (fragment in activity.supportFragmentManager.fragments) {
                if (fragment is OptionFragment) {
                    fragment.refresh()
                }
            }
        }

        private fun onAcceptClick(activity: DMAOptionUI2ConfigActivity, view: View) {
            Log.d("GSDMAUI2ConfigAct", "Accept")
            // For example, after tapping off, selectedOption is 0 and this passes false; with the
            // default 1 it passes true.
            HWFirebaseManager.getInstance().setDMAConfig(selectedOption == 1)
            activity.finish()
        }
    }
}
