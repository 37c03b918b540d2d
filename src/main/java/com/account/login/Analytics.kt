/*
 * Wraps the TDAnalytics SDK so that calls only reach it after a successful init. init checks by
 * reflection that the SDK class can be loaded. It then reads the app id and server URL from meta
 * data through AssetsUtils, configures the SDK and sets the initialized flag. Every other member
 * first checks that flag: if it is false, it logs "not init" and returns without calling the SDK.
 * init must therefore run first, and if it bails out early, all analytics calls quietly do
 * nothing.
 */
package com.account.login

import android.content.Context
import android.util.Log

import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig

import com.torrora.android.sdk.SDKImpl

import java.net.URLEncoder

import org.json.JSONException
import org.json.JSONObject

object Analytics {
    /**
     * Set to true only on the last line of init, after TDAnalytics.init returns, so any early
     * return there leaves it false.
     */
    private var initialized = false
    fun init(context: Context) {
        try {
            // Class.forName throws when the SDK is not on the classpath; returning here keeps the
            // object disabled rather than failing later with a missing class.
            Class.forName("cn.thinkingdata.analytics.TDAnalytics")
        } catch (e: Exception) {
            return
        }
        val appId = AssetsUtils.getMetaString(context, "TD_APP_ID")
        val serverUrl = AssetsUtils.getMetaString(context, "TD_SERVER_URL")
        // An empty value under either meta-data key disables analytics altogether.
        if (appId.isEmpty() || serverUrl.isEmpty()) {
            return
        }
        val config = TDConfig.getInstance(context, appId, serverUrl)
        // Only the presence of the key is checked, not its value, to switch the SDK to DEBUG mode.
        if (AssetsUtils.hasMetaData(context, "TD_Debug")) {
            config.setMode(TDConfig.ModeEnum.DEBUG)
        }
        TDAnalytics.init(config)
        initialized = true
    }

    fun userSet(newProperties: JSONObject) {
        if (!initialized) {
            Log.d("TDImpl", "not init")
            return
        }
        try {
            TDAnalytics.userSet(newProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun login(uid: String) {
        if (!initialized) {
            Log.d("TDImpl", "not init")
            return
        }
        TDAnalytics.login(uid)
    }

    fun setSuperProperties(superProperties: JSONObject) {
        if (!initialized) {
            Log.d("TDImpl", "not init")
            return
        }
        try {
            TDAnalytics.setSuperProperties(superProperties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun track(eventName: String, properties: JSONObject) {
        if (!initialized) {
            Log.d("TDImpl", "not init")
            return
        }
        Log.d("TDImpl", "track $eventName")
        try {
            TDAnalytics.track(eventName, properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun enableAutoTrack(autoTrackTypes: Int) {
        if (!initialized) {
            Log.d("TDImpl", "not init")
            return
        }
        TDAnalytics.enableAutoTrack(autoTrackTypes)
    }

    val encodedDeviceInfo: String
        get() {
            if (!initialized) {
                Log.d("TDImpl", "not init")
                return ""
            }
            // When not initialized this getter returns an empty string instead of a query.
            val distinctId = TDAnalytics.getDistinctId()
            val deviceId = TDAnalytics.getDeviceId()
            var params = StringBuilder()
            params.append("account_id=").append(TDAnalytics.getAccountId())
            params.append("&distinct_id=").append(distinctId)
            params.append("&uuid=").append(deviceId)
            // GAID (Google Play Advertising ID)
            params.append("&gaid=").append(
                DeviceInfo.getInstance(SDKImpl.getInstance().context).advertisingId
            )
            params.append("&packname=").append(SDKImpl.getInstance().context.packageName)
            // The whole query is encoded, separators included, so "account_id=a&distinct_id=b"
            // becomes "account_id%3Da%26distinct_id%3Db" and travels as a single value.
            return URLEncoder.encode(params.toString(), "UTF-8")
        }
}
