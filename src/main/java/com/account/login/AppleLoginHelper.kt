package com.account.login

import android.app.Activity

/** Sign in with Apple (openType "16"); the result goes to the listener passed with the login. */
object AppleLoginHelper {
    private val helper = ProviderLoginHelper("16", "Apple")

    @JvmStatic
    fun login(activity: Activity, listener: AdEventListener?) {
        helper.setCallback(listener)
        helper.login(activity)
    }

    @JvmStatic
    fun attach(activity: Activity, listener: AdEventListener?) = login(activity, listener)
}
