/*
 * Holds one login-type record; toString renders all its properties as Gson JSON.
 */
package com.account.login

import com.google.gson.Gson

data class OpenTypeInfo(
    var type: Int,
    var openType: String,
    var uid: String? = "",
    var status: Int = 0,
    var extra: String? = "",
) {

    override fun toString(): String {
        return Gson().toJson(this)
    }

}
