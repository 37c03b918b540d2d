package com.torrora.android.sdk.user

import android.app.Activity
import com.torrora.android.sdk.base.BaseActivity

class BindPhoneActivity : BaseActivity() {
    companion object {
        fun startBindPhone(activity: Activity) {
        }

        fun launch(activity: Activity) = startBindPhone(activity)
    }
}
