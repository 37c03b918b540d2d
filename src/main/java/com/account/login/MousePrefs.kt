package com.account.login

/** Password encoding for the server: the same as [AssetsUtils.processString] (md5 hex). */
object MousePrefs {
    @JvmStatic
    fun processString(string: String): String = AssetsUtils.processString(string)
}
