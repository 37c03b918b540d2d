/*
 * Holds a mutable name, an optional message and an active flag, with equality and hashing over all
 * three fields and a JSON string from Gson for toString.
 */
package com.account.login

import com.google.gson.Gson

class StatusInfo(name: String, msg: String?, active: Boolean) {
    @JvmField
    var name: String = name

    @JvmField
    var message: String? = msg

    @JvmField
    var active: Boolean = active

    /**
     * The shorter constructors default the message to null and active to false.
     */
    constructor(name: String) : this(name, null, false)

    constructor(name: String, msg: String) : this(name, msg, false)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatusInfo) return false

        if (this.name != other.name) return false
        if (this.message != other.message) return false
        return this.active == other.active
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null message hashes to 0 through Kotlin's Any?.hashCode, which matches equals treating
        // two null messages as equal.
        result = 31 * result + message.hashCode()
        result = 31 * result + active.hashCode()
        return result
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object
}
