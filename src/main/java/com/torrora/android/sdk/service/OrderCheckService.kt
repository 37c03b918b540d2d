/*
 * Background service that starts Google Pay handling only when a login session exists. On start it
 * checks LoginDataManager for an auth token and user data, and it either stops itself or
 * initializes GooglePayManager with the service as its context. It registers with the default
 * EventBus in onCreate and unregisters in onDestroy, so a posted CloseServiceEvent stops it on the
 * main thread while it is alive.
 */
package com.torrora.android.sdk.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.account.login.GooglePayManager
import com.account.login.LoginDataManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderCheckService : Service() {
    /**
     * Returning null means the service cannot be bound; it is only started, through launch.
     */
    override fun onBind(intent: Intent): IBinder? {
        Log.d("GSOrderCheckService", "onBind")
        return null
    }

    class CloseServiceEvent

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseServiceEvent(event: CloseServiceEvent) {
        stopSelf()
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("GSOrderCheckService", "onCreate")
        // This registration is what lets onCloseServiceEvent receive events; onDestroy removes it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        Log.d("GSOrderCheckService", "onDestroy")
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("GSOrderCheckService", "onStartCommand ")
        // If either the token or the user data is missing, the service stops without initializing
        // payments.
        if (LoginDataManager.authToken == null
            || LoginDataManager.userData == null
        ) {
            stopSelf()
        } else {
            GooglePayManager.getInstance().init(this)
        }
        // The inherited return value decides how the system restarts the service after it is
        // killed.
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            // The intent is built from the application context, while startService runs on the
            // context the caller passed in.
            context.startService(
                Intent(context.applicationContext,
                    OrderCheckService::class.java)
            )
        }
    }
}
