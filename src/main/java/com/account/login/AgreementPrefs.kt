/*
 * A thin layer over SharedPreferences opened in private mode. Every write goes through put, which
 * picks the typed setter by the value's runtime type and saves with apply. The agreement and
 * pre-registration flags live in one common file; other callers name their own file. The short
 * getString and putString use the SDK's context, so they depend on that context being available.
 */
package com.account.login

import android.content.Context
import com.torrora.android.sdk.SDKImpl

/**
 * The SDK's stored settings, in the app's shared preferences: the terms agreement, pre-registration
 * and any value kept under a file and key. PreRegUtils is another name of it.
 */
object AgreementPrefs {
    private const val COMMON_FILE = "gs_common_prefs"
    private const val KEY_AGREED = "agreement_agreed"
    private const val KEY_PRE_REG = "pre_register"

    /**
     * getSharedPreferences returns the same instance for a name within a process, so a value
     * written with apply is seen at once by later reads.
     */
    private fun prefs(context: Context, file: String) = context.getSharedPreferences(file, Context.MODE_PRIVATE)

    @JvmStatic
    fun markAgreed(context: Context) = setAgreed(context, true)

    @JvmStatic
    fun setAgreed(context: Context, agreed: Boolean) = put(context, COMMON_FILE, KEY_AGREED, agreed)

    /**
     * Nothing stored means not agreed.
     */
    @JvmStatic
    fun isAgreed(context: Context): Boolean = getBoolean(context, COMMON_FILE, KEY_AGREED, false)

    @JvmStatic
    fun isPreReg(context: Context): Boolean = getBoolean(context, COMMON_FILE, KEY_PRE_REG, false)

    /** Stores a Boolean, Int, Long, Float, a set of strings, or any other value as its text. */
    @JvmStatic
    fun put(context: Context, file: String, key: String, value: Any?) {
        val editor = prefs(context, file).edit()
        // Type decides the setter, so the reader must match it: an Int needs getInt. A Double
        // falls to the text branch, so 0.99 is stored as "0.99".
        @Suppress("UNCHECKED_CAST")
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
            else -> editor.putString(key, value?.toString())
        }
        // apply updates memory at once and writes to disk in the background. A null value goes
        // through putString(key, null), which removes the key.
        editor.apply()
    }

    @JvmStatic
    fun putValue(context: Context, file: String, key: String, value: Any?) = put(context, file, key, value)

    @JvmStatic
    fun putStringSet(context: Context, file: String, key: String, value: Set<String>) = put(context, file, key, value)

    @JvmStatic
    fun remove(context: Context, file: String, key: String) = prefs(context, file).edit().remove(key).apply()

    @JvmStatic
    fun getBoolean(context: Context, file: String, key: String, def: Boolean): Boolean =
        prefs(context, file).getBoolean(key, def)

    @JvmStatic
    fun getInt(context: Context, file: String, key: String, def: Int): Int = prefs(context, file).getInt(key, def)

    @JvmStatic
    fun getString(context: Context, file: String, key: String, def: String): String =
        prefs(context, file).getString(key, def) ?: def

    @JvmStatic
    fun getStringSet(context: Context, file: String, key: String, def: MutableSet<String>): MutableSet<String> =
        prefs(context, file).getStringSet(key, def)?.toMutableSet() ?: def

    /** The short forms keep their value in the SDK's common file, through the SDK's context. */
    @JvmStatic
    fun getString(key: String): String = getString(SDKImpl.getInstance().getContext(), COMMON_FILE, key, "")

    @JvmStatic
    fun putString(key: String, value: String?) = put(SDKImpl.getInstance().getContext(), COMMON_FILE, key, value)
}
