package com.account.login

import android.app.Activity

/**
 * Every hook has an empty body, so calls have no effect.
 */
class ActivityHooks {

    fun onActivityStarted(activity: Activity?) {
    }

    fun registerListener(context: Activity, listener: AdEventListener) {
    }

    fun setCallback(callback: AdEventListener?) {
    }

    fun checkActivity(context: Activity) {
    }
}
