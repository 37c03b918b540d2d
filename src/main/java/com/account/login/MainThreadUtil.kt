/*
 * Runs a task on the main thread: immediately when called from it, otherwise posted to the main
 * looper's queue to run later.
 */
package com.account.login

import android.os.Handler
import android.os.Looper

internal object MainThreadUtil {
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    val isOnMainThread: Boolean
        get() = Looper.myLooper() == Looper.getMainLooper()

    fun runOnMainThread(runnable: Runnable) {
        if (!isOnMainThread) {
            mainHandler.post(runnable)
        } else {
            runnable.run()
        }
    }
}
