package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.account.login.LoginEvent
import com.epicgames.mobile.eossdk.EOSSDK
import com.torrora.android.sdk.base.BaseActivity
import org.greenrobot.eventbus.EventBus

/**
 * Signs in to the Epic account through the EOS SDK. Started by a login screen (loginFlag), it
 * hands the outcome to the login host as a LoginEvent of open type 33, then closes.
 */
class EpicLoginAct : BaseActivity() {
    companion object {
        private var loginFlag = true

        fun startEpicLoginFragged(activity: Activity) {
            loginFlag = true

            val intent = Intent(activity, EpicLoginAct::class.java)
            activity.startActivity(intent)
        }

        /** Other name of [startEpicLoginFragged] (LoginFragment3). */
        fun start(activity: Activity) = startEpicLoginFragged(activity)

        fun startEpicLogin(activity: Activity) {
            loginFlag = false

            val intent = Intent(activity, EpicLoginAct::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EOSSDK.init(this)
        EOSSDK.authLogin(this) { resultCode, accountId, token ->
            if (loginFlag) {
                EventBus.getDefault().post(when (resultCode) {
                    "EOS_Success" -> LoginEvent("33", null, accountId, "", token)
                    "EOS_Canceled" -> LoginEvent("33")
                    else -> LoginEvent("33", resultCode)
                })
            }
            finish()
        }
    }
}
