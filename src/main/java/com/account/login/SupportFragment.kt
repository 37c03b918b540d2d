/*
 * Gives every subclass a main-thread EventBus handler for StatusInfo, which stays empty until a
 * subclass overrides it.
 */
package com.account.login

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A [BaseFragment] that always listens for [StatusInfo] events on the main thread.
 */
abstract class SupportFragment : BaseFragment() {

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(info: StatusInfo) {
    }
}
