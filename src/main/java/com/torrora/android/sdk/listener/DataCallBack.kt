package com.torrora.android.sdk.listener

/**
 * 回调
 */
interface DataCallBack<T> {
    /**
     * 成功
     */
    fun onSuccess(data: T)

    /**
     * 失败
     */
    fun onFailure(message: String)
}
