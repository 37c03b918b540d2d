package com.account.login

/**
 * Both entry points take Any for the host, so callers pass any object unchecked.
 */
object LoginLauncher {
    fun startLoginFromActivity(activity: Any, listener: AdEventListener) {}

    fun startLoginFromContext(context: Any, listener: AdEventListener) {}
}
