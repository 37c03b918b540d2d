package com.account.login

/** Other name of [LoginDataManager]. */
typealias SdkSessionManager = LoginDataManager
