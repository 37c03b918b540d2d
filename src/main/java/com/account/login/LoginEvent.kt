package com.account.login

/**
 * A provider login's outcome posted on the EventBus to the login host by a screen started without
 * a result (Epic): [type] is its open type; [uid] is set on success, [message] on a failure, and
 * neither on a cancel.
 */
class LoginEvent(
    @JvmField val type: String,
    @JvmField val message: String? = null,
    @JvmField val uid: String? = null,
    @JvmField val userName: String? = null,
    @JvmField val token: String? = null,
)
