/*
 * Presents an update prompt that compares the newest version from LoginDataManager.initData with
 * the installed app version, with each version number coloured orange. Update sends the user to
 * the package's Play Store page. Later and Back close the prompt unless the update is forced. When
 * it is forced, Later kills the process and Back is swallowed.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.account.login.AppMetaUtils
import com.account.login.LoginDataManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.base.BaseActivity

import np.NPSecureUtils

class CheckActivity : BaseActivity() {

    companion object {
        @JvmField
        val launcher = CheckLauncher()

        private fun onDismissClick(activity: CheckActivity, v: View) {
            // A missing version object or a null flag counts as not forced, so the screen just
            // closes.
            if (LoginDataManager.initData.version?.isForceUpdate == true) {
                Process.killProcess(Process.myPid())
            }
            else activity.finish()
        }

        private fun onUpdateClick(activity: CheckActivity, v: View) {
            try {
                Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse("market://details?id=${SDKImpl.getInstance().context.packageName}")

                    // Restricting the intent to com.android.vending means a device without the
                    // Play Store throws ActivityNotFoundException, which is caught and only
                    // printed, so the tap does nothing.
                    setPackage("com.android.vending")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.also { activity.startActivity(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onBackPressedHandled(): Boolean {
        if (LoginDataManager.initData.version?.isForceUpdate != true) finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_dialog_version_tips)
        initViews()
    }

    private fun initViews() {
        val version = LoginDataManager.initData.version
        // Without version data the new-version line keeps its layout text.
        if (null != version) {
            val strNewVer = "${resources.getString(R.string.gs_up_label_new_version)} ${version.versionName}"
            SpannableStringBuilder(strNewVer).run {
                setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.qg_txt_orange)),
                    strNewVer.indexOf("${version.versionName}"),
                    strNewVer.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.tv_new)?.text = this
            }
        }

        // The installed version gets the same formatting and is shown even when no new-version
        // data exists.
        val curVer = AppMetaUtils.getAppVersionName(this)
        val strCurVer = "${resources.getString(R.string.gs_up_label_current_version)} $curVer"
        SpannableStringBuilder(strCurVer).run {
            setSpan(
                ForegroundColorSpan(resources.getColor(R.color.qg_txt_orange)),
                strCurVer.indexOf("$curVer"),
                strCurVer.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tv_cur)?.text = this
        }

        findViewById<Button>(R.id.btn_later)?.setOnClickListener { onDismissClick(this, it) }
        findViewById<Button>(R.id.btn_ok)?.setOnClickListener { onUpdateClick(this, it) }
    }

    class CheckLauncher {
        fun start(from: Activity) = from.startActivity(Intent(from, CheckActivity::class.java))
    }
}
