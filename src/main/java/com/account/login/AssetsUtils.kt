/*
 * Static helpers that pass screen size, manifest meta-data, hashing and debug logging on to
 * AndroidUtils, AppMetaUtils, HashUtils and Log, plus a reader for the first line of an asset
 * file.
 */
package com.account.login

import android.content.Context
import android.util.Log

object AssetsUtils {

    @JvmStatic
    fun getScreenSize(context: Context): IntArray = AndroidUtils.getScreenMetrics(context)

    @JvmStatic
    fun getMetaString(context: Context, dataName: String): String = AppMetaUtils.readMetaString(context, dataName)

    @JvmStatic
    fun hasMetaData(context: Context?, dataName: String): Boolean = AppMetaUtils.readMetaBoolean(context, dataName)

    @JvmStatic
    fun getMetaInt(context: Context, dataName: String): Int = AppMetaUtils.readMetaInt(context, dataName)

    @JvmStatic
    fun processString(string: String): String = HashUtils.md5(string)

    @JvmStatic
    fun logMessage(headString: String, msg: String) {
        Log.d(headString, msg)
    }

    fun readAssetLine(context: Context, path: String): String {
        return try {
            context.assets.open(path).bufferedReader().use { r ->
                val s = r.readLine() ?: return ""
                // Drops a leading U+FEFF byte order mark and surrounding whitespace; an empty
                // asset yields "" through the early return, and a missing or unreadable one yields
                // "" from the catch.
                s.removePrefix("\uFEFF").trim()
            }
        } catch (ex: Exception) {
            Log.w("AssetsUtils", "Exception $ex")
            ""
        }
    }
}
