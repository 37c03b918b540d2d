/*
 * Asks the user for the notification-posting permission on Android 13 and later, using a
 * short-lived activity. checkNotificationPermission starts this activity only when the SDK config
 * does not disable the request, the device is on API 33 or higher, and the Firebase messaging
 * service class can be loaded. onCreate then requests POST_NOTIFICATIONS if it is not yet granted,
 * and otherwise finishes at once. The permission result also finishes the activity, and onDestroy
 * records in preferences that the prompt was shown.
 */
package com.torrora.android.sdk.firebase

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.account.login.AgreementPrefs
import com.account.login.SdkConfig
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import np.NPSecureUtils

class NotificationRequestActivity : BaseActivity() {
    companion object {
        private const val TAG = "GSNotifyRequestAct"
        /**
         * Passed to requestPermissions; onRequestPermissionsResult does not compare against it.
         */
        private const val REQUEST_CODE = 2403
        @JvmStatic
        fun checkNotificationPermission(activity: Activity) {
            if (SdkConfig.getInstance().notificationRequestDisabled ||
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                return
            }
            // When the class is missing, forName throws ClassNotFoundException, which is logged,
            // and no prompt is started.
            try {
                Class.forName("com.google.firebase.messaging.FirebaseMessagingService")
            } catch (e: Exception) {
                Log.d(TAG, "" + e.message)
                return
            }
            val intent = Intent(
                activity,
                NotificationRequestActivity::class.java
            )
            activity.startActivity(intent)
        }
    }

    private fun requestNotification() {
        val permission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        )
        Log.d(TAG, "checkPermission $permission")
        // If the permission is already granted, there is nothing to ask, so the activity closes
        // without showing a dialog.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "requestPermissions")
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                REQUEST_CODE
            ) //自定义的code
        } else {
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        // The API level is checked again because this activity can be launched without going
        // through checkNotificationPermission.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            requestNotification()
            return
        }
        finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        // The value is written on every destroy, including when the permission was already granted
        // and no dialog appeared.
        AgreementPrefs.putValue(this, "qg_notification","had_show", true)
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The activity finishes whether the user granted or denied the permission.
        finish()
    }
}
