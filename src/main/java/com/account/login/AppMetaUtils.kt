/*
 * Reads the host app's own package data through PackageManager: its version name, its version
 * code, and typed values from the manifest's application meta-data bundle. Each reader except
 * getLibraryVersion looks the current package up again on every call. Each catches the lookup
 * failure and returns a fixed default instead of throwing. The meta-data readers log every value
 * they find under the tag GSAppMetaUtils.
 */
package com.account.login

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.torrora.android.sdk.utils.log.QGLog

object AppMetaUtils {

    @JvmStatic
    fun getLibraryVersion(): Int {
        // A fixed constant; unlike the other methods, it does not read the package.
        return 26071815
    }

    /**
     * 获取当前应用的版本名称
     */
    @JvmStatic
    fun getAppVersionName(context: Context): String {
        // Stays "0" when the package info or its versionName is null, or when the lookup throws
        // NameNotFoundException.
        var versionName = "0"
        try {
            // 获取packagemanager的实例
            val packageManager: PackageManager =
                context.packageManager
            val packInfo: PackageInfo? =
                packageManager.getPackageInfo(context.packageName, 0)
            if (packInfo != null && packInfo.versionName != null) {
                versionName = packInfo.versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * 获取当前应用的版本号
     */
    @JvmStatic
    fun getAppVersionCode(context: Context): Long {
        // Returns -1 if getPackageInfo gives null and 0 if the package is not found, so each
        // failure differs from a real code.
        try {
            // 获取packagemanager的实例
            val packageManager: PackageManager =
                context.packageManager
            val packInfo: PackageInfo =
                packageManager.getPackageInfo(context.packageName, 0) ?: return -1
            // From API 28 longVersionCode is read, which also carries versionCodeMajor in its
            // upper 32 bits; older releases only have the int versionCode, widened to Long.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packInfo.longVersionCode
            } else packInfo.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 0
    }

    @JvmStatic
    fun readMetaString(context: Context, dataName: String): String {
        var result: String? = null
        try {
            val packageManager = context.packageManager
            // GET_META_DATA is needed for metaData to be filled in; with flag 0 the bundle is null
            // and every key reads as missing.
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            if (applicationInfo.metaData != null) {
                val meta = applicationInfo.metaData
                if (meta.containsKey(dataName)) {
                    // String concatenation turns any stored type into text, so an int 5 becomes
                    // "5" and a key stored with a null value gives "null".
                    val obj = "" + meta[dataName]
                    result = obj
                    QGLog.d("GSAppMetaUtils", "meta $dataName:$obj")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("GSAppMetaUtils", "readMetaData Exception " + e.message)
        }
        return result ?: ""
    }

    @JvmStatic
    fun readMetaInt(context: Context, dataName: String): Int {
        return readMetaIntOrDefault(context = context, dataName = dataName, defaultValue = -1)
    }

    @JvmStatic
    fun readMetaIntOrDefault(context: Context, dataName: String, defaultValue: Int): Int {
        var result: Int? = null
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            if (applicationInfo.metaData != null) {
                val meta = applicationInfo.metaData
                if (meta.containsKey(dataName)) {
                    // Bundle.getInt returns 0, not defaultValue, when the key holds another type
                    // such as a string; defaultValue is used only when the key is absent or the
                    // lookup throws.
                    val obj = meta.getInt(dataName)
                    result = obj
                    QGLog.d("GSAppMetaUtils", "meta $dataName:$obj")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("GSAppMetaUtils", "readMetaData Exception " + e.message)
        }
        return result ?: defaultValue
    }

    @JvmStatic
    fun readMetaBoolean(context: Context?, dataName: String): Boolean {
        var result: Boolean? = null
        // A null context returns false without touching PackageManager or logging.
        if (context == null) return false
        try {
            val packageManager: PackageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            if (applicationInfo.metaData != null) {
                val meta: Bundle = applicationInfo.metaData
                if (meta.containsKey(dataName)) {
                    // As with getInt, a value of another type reads as false.
                    val obj = meta.getBoolean(dataName)
                    result = obj
                    QGLog.d(
                        "GSAppMetaUtils",
                        "meta $dataName:$obj"
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("GSAppMetaUtils", "readMetaData Exception " + e.message)
        }
        return result ?: false
    }
}
