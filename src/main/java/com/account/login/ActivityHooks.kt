package com.account.login

import android.app.Activity

/**
 * The Naver login helper (openType "9"): onActivityStarted starts a login, checkActivity logs
 * out; the outcome goes to the listener given to registerListener or setCallback.
 */
class ActivityHooks {

    private val helper = ProviderLoginHelper("9", "Naver")

    fun onActivityStarted(activity: Activity?) {
        helper.login(activity)
    }

    fun registerListener(context: Activity, listener: AdEventListener) {
        helper.setCallback(listener)
    }

    fun setCallback(callback: AdEventListener?) {
        helper.setCallback(callback)
    }

    fun checkActivity(context: Activity) {
        helper.logout()
    }

    /** The names GsLoginFragment, LoginFragment3 and LoginFragment use. */
    fun setCallback(activity: Activity, listener: AdEventListener) = registerListener(activity, listener)

    fun start(activity: Activity?) = onActivityStarted(activity)

    fun login(activity: Activity?) = onActivityStarted(activity)
}

/** Other name of [ActivityHooks]. */
typealias NaverLoginHelper = ActivityHooks
