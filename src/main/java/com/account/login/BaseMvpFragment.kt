/*
 * Creates the presenter in onCreateView, before the base view is built, and clears it in
 * onDestroy. Reading presenter before onCreateView has run throws, because the property is
 * lateinit.
 */
package com.account.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseMvpFragment<V : Any, P : ValueHolder<*>> : BaseFragmentV2() {
    lateinit var presenter: P

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Assigned before calling super so that code in the base class's onCreateView can already
        // use the presenter.
        presenter = createPresenter()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    protected abstract fun createPresenter(): P

    override fun onDestroy() {
        super.onDestroy()
        presenter.clear()
    }
}
