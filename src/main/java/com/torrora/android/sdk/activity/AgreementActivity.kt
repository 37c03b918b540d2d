/*
 * Shows the terms and privacy consent screen; once both boxes are ticked it records consent and
 * then either opens the login screen or initialises the SDK. AgreementLauncher.start stores that
 * choice in the companion field loginType before launching, so the value is shared and applies to
 * whichever instance confirms next. Two tappable spans are placed in the consent sentence by
 * scanning for paired brackets or quotes. Two underlined labels open the agreement and privacy
 * URLs from LoginDataManager in WebActivity. Cancel kills the process.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.account.login.AccountApi
import com.account.login.AgreementLinkSpan
import com.account.login.AgreementPrefs
import com.account.login.CallbackRegistry
import com.account.login.DialogHelper
import com.account.login.LoginDataManager
import com.account.login.SdkConfig
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.login.HWLoginActivity

import np.NPSecureUtils

class AgreementActivity : BaseActivity() {

    private var agreementText: TextView? = null
    private var checkBox1: CheckBox? = null
    private var checkBox2: CheckBox? = null

    companion object {

        @JvmField
        val launcher = AgreementLauncher()

        // 2: 同意后打开登录页；1: 同意后初始化 SDK
        private var loginType = 2

        /**
         * Opens the privacy URL with an empty title; does nothing when no agreement data or
         * privacy URL is loaded.
         */
        private fun onPrivacyClick(activity: AgreementActivity, v: View) {
            LoginDataManager.agreement?.privacy?.let {
                WebActivity.start(activity, "", it)
            }
        }

        private fun onAgreementClick(activity: AgreementActivity, v: View) {
            LoginDataManager.agreement?.agreement?.let {
                WebActivity.start(activity, "", it)
            }
        }

        /**
         * The process is killed right after finish, so onDestroy may never run.
         */
        private fun onCancelClick(activity: AgreementActivity, v: View) {
            activity.finish()
            Process.killProcess(Process.myPid())
        }

        private fun onConfirmClick(activity: AgreementActivity, v: View) {
            // Comparing with false lets a null checkbox, one absent from the layout, pass; only an
            // unticked box shows the warning and stops here.
            if (activity.checkBox1?.isChecked == false) {
                activity.showAgreeWarning()
                return
            }
            if (activity.checkBox2?.isChecked == false) {
                activity.showAgreeWarning()
                return
            }

            AgreementPrefs.markAgreed(activity)

            // Any loginType other than 1 or 2 only records consent and closes the screen.
            if (2 == loginType) {
                HWLoginActivity.start(activity, false)
            } else if (1 == loginType) {
                QuickGameManager.getInstance().init(
                        SDKImpl.getInstance().gameId,
                        LoginDataManager.accountTag,
                        CallbackRegistry.getSdkCallback()
                )
            }

            activity.finish()
        }
    }

    private fun showAgreeWarning() = DialogHelper.showSingleButtonDialog(
            this,
            getString(R.string.gs_common_title_notification),
            getString(R.string.qg_agree_warning),
            null
    )


    /**
     * Returns true without calling finish, so the back press is reported as handled and does not
     * close this screen by itself.
     */
    override fun onBackPressedHandled() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, which looks up its views; SdkConfig picks the
        // Korean variant.
        setContentView(if (SdkConfig.getInstance().koreaLayout)
            R.layout.gs_activity_agreement_korea else R.layout.qg_activity_agreement)

        initViews()
        AccountApi.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the text drops the spannable whose AgreementLinkSpan objects were built with
        // this activity.
        agreementText?.text = null
    }

    private fun initViews() {
        checkBox1 = findViewById(R.id.cb_agree_1)
        checkBox2 = findViewById(R.id.cb_agree_2)
        findViewById<View>(R.id.btn_cancel).setOnClickListener { onCancelClick(this, it) }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { onConfirmClick(this, it) }

        val longStr = getString(R.string.qg_agree_service_and_policy)
        var startCn1: Int
        var endCn1: Int
        var startCn2: Int
        var endCn2: Int
        agreementText = findViewById(R.id.tv_agreement_content)
        // Each branch finds two opening and two closing marks of one style; for Read "Terms" and
        // "Privacy" the quote branch gives 5, 11, 17 and 25.
        if (longStr.contains("\u300a")) {
            // 《》
            startCn1 = longStr.indexOf("\u300a")
            endCn1 = longStr.indexOf("\u300b")
            // Here each search resumes after the previous mark of the same kind, not after the
            // previous mark in sequence as in the other two branches.
            startCn2 = longStr.indexOf("\u300a", startCn1 + 1)
            endCn2 = longStr.indexOf("\u300b", endCn1 + 1)
        } else if (longStr.contains("\u300c")) {
            // 「」
            startCn1 = longStr.indexOf("\u300c")
            endCn1 = longStr.indexOf("\u300d", startCn1 + 1)
            startCn2 = longStr.indexOf("\u300c", endCn1 + 1)
            endCn2 = longStr.indexOf("\u300d", startCn2 + 1)
        } else {
            // ""
            startCn1 = longStr.indexOf("\"")
            endCn1 = longStr.indexOf("\"", startCn1 + 1)
            startCn2 = longStr.indexOf("\"", endCn1 + 1)
            endCn2 = longStr.indexOf("\"", startCn2 + 1)
        }

        val ss = SpannableStringBuilder(longStr)
        if (startCn1 != -1) {
            // End indices get + 1 so the closing mark falls inside each span; the example above
            // yields spans 5 to 12 and 17 to 26, labelled 1 and 2 for AgreementLinkSpan.
            ss.setSpan(AgreementLinkSpan(this, 1), startCn1, endCn1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ss.setSpan(AgreementLinkSpan(this, 2), startCn2, endCn2 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // LinkMovementMethod makes the spans respond to taps; the transparent highlight hides the
        // background normally drawn over a pressed link.
        agreementText?.movementMethod = LinkMovementMethod.getInstance()
        agreementText?.highlightColor = ContextCompat.getColor(this, android.R.color.transparent)
        agreementText?.text = ss

        findViewById<ImageView>(R.id.img_logo).apply {
            if (SdkConfig.getInstance().showLogo) this?.visibility = View.VISIBLE
            else this?.visibility = View.GONE
        }

        // TextView下划线
        findViewById<TextView>(R.id.tv_agreement_1)?.run {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener { onAgreementClick(this@AgreementActivity, it) }
        }
        findViewById<TextView>(R.id.tv_agreement_2)?.run {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener { onPrivacyClick(this@AgreementActivity, it) }
        }
    }

    class AgreementLauncher {
        fun start(from: Activity, type: Int) {
            loginType = type
            Intent(from, AgreementActivity::class.java).also { from.startActivity(it) }
        }
    }
}
