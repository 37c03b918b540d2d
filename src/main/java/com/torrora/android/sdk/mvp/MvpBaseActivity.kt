/*
 * Gives each subclassed activity one presenter, made by createPresenter and released through clear
 * when the activity is destroyed.
 */
package com.torrora.android.sdk.mvp

import android.os.Bundle
import com.account.login.ValueHolder
import com.torrora.android.sdk.base.BaseActivity

/**
 * An activity with a presenter. The presenter is created in onCreate, before the subclass's own
 * onCreate code after its super call, and is cleared on destroy so late results are dropped.
 */
abstract class MvpBaseActivity<P : ValueHolder<*>> : BaseActivity() {

    lateinit var presenter: P

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the presenter is already set while the base
        // activity's onCreate runs.
        presenter = createPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skips clear when onCreate never assigned the presenter, since reading an unset lateinit
        // property throws.
        if (this::presenter.isInitialized) {
            presenter.clear()
        }
    }
}
