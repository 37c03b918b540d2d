package com.account.login

/** A login step posted on the EventBus to the login host; [type] names the step. */
class LoginEvent(@JvmField val type: String, @JvmField val message: String? = null)
