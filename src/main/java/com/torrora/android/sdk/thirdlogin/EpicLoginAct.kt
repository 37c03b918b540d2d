package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import android.content.Intent
import com.torrora.android.sdk.base.BaseActivity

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
}
