/*
 * Classifies the current connection as a small integer code. The result is 0 for no connectivity
 * service, no active network or any failure, 1 for Wi-Fi, and otherwise a value chosen from the
 * SIM operator code.
 */
package com.account.login

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetworkUtils {

    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork == null) return 0

        if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
            return 1
        }

        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val operator = telephonyManager.simOperator
            if (operator != null) {
                // For mobile data the code depends only on the SIM operator string, not on the
                // radio technology in use. "46000" and "46002" both give 2, and any unlisted
                // operator gives 0.
                return when (operator) {
                    "46000", "46002" -> 2
                    "46003" -> 4
                    "46001" -> 3
                    else -> 0
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        return 0
    }
}
