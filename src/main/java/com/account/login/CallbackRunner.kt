package com.account.login

/**
 * 静态回调运行器
 */
object CallbackRunner {
    /**
     * 执行回调函数
     * @param callback 需要执行的回调
     */
    fun runCallback(callback: () -> Unit) {
        // Runs synchronously on the caller's thread, and any exception reaches the caller.
        callback.invoke()
    }
}
