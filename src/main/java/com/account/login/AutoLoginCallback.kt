package com.account.login

/** The view of [AutoLoginRequest]. */
typealias AutoLoginCallback = AutoLoginRequest.AutoLoginCallback
