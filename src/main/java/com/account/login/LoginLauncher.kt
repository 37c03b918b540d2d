package com.account.login

import android.app.Activity

/**
 * The QooApp login helper (openType "24"). Both entry points take Any for the host, so callers
 * pass any object unchecked; without an Activity no login is started.
 */
object LoginLauncher {
    val instance get() = this

    private val helper = ProviderLoginHelper("24", "QooApp")

    fun startLoginFromActivity(activity: Any, listener: AdEventListener) {
        helper.setCallback(listener)
        helper.login(activity as? Activity)
    }

    /** Logs out; the listener hears onOpened. */
    fun startLoginFromContext(context: Any, listener: AdEventListener) {
        helper.setCallback(listener)
        helper.logout()
    }

    fun login(activity: Activity, listener: AdEventListener) = startLoginFromActivity(activity, listener)
}

/** Other names of [LoginLauncher]. */
typealias QooLoginHelper = LoginLauncher
