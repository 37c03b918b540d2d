/*
 * Plain string checks run before a request is built. Emails and codes are trimmed first, and null
 * or empty input always fails.
 */
package com.account.login

import android.text.TextUtils
import java.util.regex.Pattern

/** Local checks of what the user typed, before anything is sent. */
object AccountValidator {
    private val EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    private val CODE = Pattern.compile("^[0-9]{4,8}$")

    @JvmStatic
    fun isEmail(email: String?): Boolean = !TextUtils.isEmpty(email) && EMAIL.matcher(email!!.trim()).matches()

    @JvmStatic
    fun isValidEmail(email: String?): Boolean = isEmail(email)

    /** 6 to 20 characters, as the password hint says. */
    @JvmStatic
    fun isValidPassword(password: String?): Boolean = password != null && password.length in 6..20

    /** A verification code: 4 to 8 digits (the server sends 6). */
    @JvmStatic
    fun isValid(code: String?): Boolean = !TextUtils.isEmpty(code) && CODE.matcher(code!!.trim()).matches()
}
