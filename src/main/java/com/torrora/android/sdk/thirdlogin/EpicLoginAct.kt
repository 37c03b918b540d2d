/*
 * Runs one Epic sign-in per launch and sends its outcome one of two ways, chosen by the shared
 * loginFlag that the two start methods set. The flagged path calls the host's ThirdLoginCallback
 * methods directly. The other path packs the outcome into this activity's result under request
 * code 1233, and handleLoginResult maps that onto listener calls tagged "33". Both paths key off
 * the EOS status string: "EOS_Success", "EOS_Canceled", and anything else counts as failure.
 */
package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.account.login.AbstractProviderLoginListener
import com.account.login.ThirdLoginCallback
import com.epicgames.mobile.eossdk.EOSSDK
import com.torrora.android.sdk.base.BaseActivity
import java.lang.ref.WeakReference

/**
 * Signs in to the Epic account through the EOS SDK, then closes. Started by a login screen
 * (loginFlag), it hands the outcome to that screen's host, the login host, as open type 33: the
 * host is started from, with no activity result to come back through. Started by a bind screen
 * (startEpicLogin), it answers that screen's request, which [handleLoginResult] reads.
 */
class EpicLoginAct : BaseActivity() {
    companion object {
        /**
         * Static and shared by every launch, and read only when the EOS callback fires, so the
         * start method called last decides where the outcome goes.
         */
        private var loginFlag = true
        /**
         * Weak, so it never keeps a closed host alive; startEpicLogin leaves it as it was.
         */
        private var loginHost: WeakReference<Activity>? = null

        fun startEpicLoginFlagged(activity: Activity) {
            loginFlag = true
            loginHost = WeakReference(activity)

            val intent = Intent(activity, EpicLoginAct::class.java)
            activity.startActivity(intent)
        }

        fun startEpicLogin(activity: Activity) {
            loginFlag = false

            val intent = Intent(activity, EpicLoginAct::class.java)
            activity.startActivityForResult(intent, 1233)
        }

        /** A bind screen's onActivityResult hands the Epic result to its listener, as Steam's does. */
        fun handleLoginResult(requestCode: Int, resultCode: Int, data: Intent?, loginListener: AbstractProviderLoginListener) {
            // Other request codes pass through untouched. Example: EOS_Canceled in the unflagged
            // flow becomes RESULT_CANCELED, then onLoginCancel("33").
            if (requestCode == 1233) {
                when (resultCode) {
                    Activity.RESULT_OK -> loginListener.onLoginSuccess(
                        data?.getStringExtra("accountId") ?: "", "", data?.getStringExtra("token"), "", "33"
                    )
                    Activity.RESULT_CANCELED -> loginListener.onLoginCancel("33")
                    else -> loginListener.onLoginFailed("33", data?.getStringExtra(KEY_ERROR_MSG) ?: "")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EOSSDK.init(this)
        EOSSDK.authLogin(this) { resultCode, accountId, token ->
            val host = loginHost?.get() as? ThirdLoginCallback
            if (loginFlag && host != null) {
                when (resultCode) {
                    "EOS_Success" -> host.onThirdLoginSuccess(accountId, "", token, "", "33")
                    "EOS_Canceled" -> host.onLoginCancelled()
                    else -> host.onLoginFailed(resultCode)
                }
            } else if (!loginFlag) {
                val code = when (resultCode) { "EOS_Success" -> RESULT_OK; "EOS_Canceled" -> RESULT_CANCELED; else -> RESULT_FAILED }
                // The raw EOS status goes under KEY_ERROR_MSG on every outcome, but
                // handleLoginResult reads it only in the failure branch.
                setResult(code, Intent().putExtra("accountId", accountId).putExtra("token", token).putExtra(KEY_ERROR_MSG, resultCode))
            }
            finish()
        }
    }
}
