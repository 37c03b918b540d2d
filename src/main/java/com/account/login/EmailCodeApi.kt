package com.account.login

import org.json.JSONObject

/** Verification codes by email, for the register and email-change screens. */
object EmailCodeApi {
    val instance get() = this

    /** Makes sure the init data (which says whether registering needs a code) is loaded. */
    @JvmStatic
    fun initialize() = AccountApi.init()

    @JvmStatic
    fun sendCode(email: String, status: Int, callback: RequestCallback<JSONObject>?) =
        AccountApi.sendVerifyCode(email, status, callback)
}
