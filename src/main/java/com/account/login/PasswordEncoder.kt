package com.account.login

import android.content.Context

/** Readers of the app's manifest meta-data, under the names the ad and login code use. */
object PasswordEncoder {
    @JvmStatic
    fun getMetaString(context: Context, dataName: String): String = AssetsUtils.getMetaString(context, dataName)

    @JvmStatic
    fun getStoredString(context: Context, dataName: String): String = AssetsUtils.getMetaString(context, dataName)

    @JvmStatic
    fun hasMetaData(context: Context?, dataName: String): Boolean = AssetsUtils.hasMetaData(context, dataName)
}
