/*
 * Provides hashing helpers. md5 returns the lowercase hex MD5 of a string, and printAppSha1 logs
 * the uppercase hex SHA-1 of each app signing signature. Both catch their errors, so md5 returns
 * an empty string on empty input or on failure, and printAppSha1 only logs.
 */
package com.account.login

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import java.security.MessageDigest

object HashUtils {
    @JvmStatic
    fun md5(input: String): String {
        if (TextUtils.isEmpty(input)) {
            return ""
        }
        var hashtext = ""
        try {
            val digest = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray encodes as UTF-8, so the result matches other UTF-8 MD5 hashes
            // of the same text.
            val messageDigest = digest.digest(input.toByteArray())
            hashtext = messageDigest.joinToString("") { byteToHexLower(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return hashtext
    }

    @JvmStatic
    fun printAppSha1(context: Context) {
        try {
            val sign =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                    .signatures
            if (sign != null) {
                for (signature in sign) {
                    val digest = java.security.MessageDigest.getInstance("SHA-1")
                    val bytes = digest.digest(signature.toByteArray())
                    val hex = bytes.joinToString("") { byteToHexUpper(it) }
                    Log.d("SHA-1: ", hex)
                }
            }
        } catch (e: Throwable) {
            Log.d("GSHashUtils", "printAppSha1 catch ${e.message}")
        }
    }

    private fun byteToHexUpper(b: Byte): CharSequence {
        return String.format("%02X", b)
    }
    private fun byteToHexLower(b: Byte): CharSequence {
        // Masking with 0xFF keeps negative bytes positive: byte -1 gives ff, and byte 10 gives a,
        // which the when pads to 0a.
        val hex = Integer.toHexString(0xFF and b.toInt())
        return when {
            hex.length == 1 -> {
                "0$hex"
            }
            else -> {
                hex
            }
        }
    }

}
