package com.account.login

/** Other name of [LoadingFragment], the base of the login screens. */
typealias BaseLoginFragment = LoadingFragment
