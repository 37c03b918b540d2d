package com.account.login

/** Other name of [AndroidUtils] used by the login screens. */
typealias LoginViewUtils = AndroidUtils
