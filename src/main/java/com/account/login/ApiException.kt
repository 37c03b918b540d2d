package com.account.login

/** Other names of ApiException2 and RequestCallback. */
typealias ApiException = ApiException2
typealias ApiError = ApiException2
typealias ResponseCallback<T> = RequestCallback<T>
