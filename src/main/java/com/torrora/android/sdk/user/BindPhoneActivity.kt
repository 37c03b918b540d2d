/*
 * A BaseActivity subclass with only a companion start method, whose body is empty.
 */
package com.torrora.android.sdk.user

import android.app.Activity
import com.torrora.android.sdk.base.BaseActivity

class BindPhoneActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity) {
        }
    }
}
