/*
 * Keeps a repeating heartbeat POST going on the main-thread handler. start clears any pending run
 * and schedules the task, which sends and then reschedules itself every 60 seconds until stop
 * removes it. pause only suppresses the request while the chain keeps ticking, so resume takes
 * effect at the next tick without calling start again.
 */
package com.account.login

import android.os.Handler
import android.os.Looper
import android.util.Log

object HeartbeatHelper {

    private val handler = Handler(Looper.getMainLooper())
    private var paused = false

    // Sends a heartbeat and reschedules itself every minute
    private val heartbeatTask = object : Runnable {
        override fun run() {
            sendHeartbeat()
            handler.postDelayed(this, 60000L)
        }
    }

    private fun sendHeartbeat() {
        if (paused) return
        HttpClient.post("/v1/auth/asyUonline", null, HeartbeatCallback())
    }

    /**
     * The first beat comes 60 s after start; a later call replaces the pending chain.
     */
    fun start() {
        stop()
        handler.postDelayed(heartbeatTask, 60000L)
    }

    fun stop() {
        handler.removeCallbacks(heartbeatTask)
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun getHandler(): Handler = handler

    /**
     * Only logs the outcome. A failed beat is not fed back into scheduling, so it neither stops
     * nor retries the chain.
     */
    class HeartbeatCallback : RequestCallback<Any?> {
        override fun onSuccess(data: Any?) {
            Log.d("GSHeartBeatHelper", "success")
        }

        override fun onFailed(error: ApiException) {
            Log.w("GSHeartBeatHelper", error.message ?: "onFailed")
        }
    }
}
