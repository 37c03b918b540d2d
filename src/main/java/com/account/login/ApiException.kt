package com.account.login

/** Other names of ApiException2. */
typealias ApiException = ApiException2
typealias ApiError = ApiException2
