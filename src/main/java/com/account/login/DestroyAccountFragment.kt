/*
 * Shows a two-button confirmation screen and passes the user's choice to the
 * DestroyAccountListener given at construction. setupViews looks up the yes and no buttons in the
 * inflated layout and sends each click through the static companion helpers, which call onConfirm
 * or onCancel on that fragment's listener.
 */
package com.account.login

import android.view.View
import android.widget.Button
import com.torrora.android.sdk.R

class DestroyAccountFragment(

    private val listener: DestroyAccountListener

) : BaseFragmentV2() {

    companion object {

        @JvmStatic
        fun onYesClick(fragment: DestroyAccountFragment, view: View) {
            onConfirmClick(fragment, view)
        }

        @JvmStatic
        fun onNoClick(fragment: DestroyAccountFragment, view: View) {
            onCancelClick(fragment, view)
        }

        private fun onCancelClick(fragment: DestroyAccountFragment, view: View) {
            fragment.listener.onCancel()
        }

        private fun onConfirmClick(fragment: DestroyAccountFragment, view: View) {
            fragment.listener.onConfirm()
        }

    }

    override fun isActive(): Boolean = false

    override val layoutResId: Int get() = R.layout.qg_fragment_trash_account

    override fun initViews() {

    }

    override fun setupViews(view: View) {
        // If a button id is not found, findViewById gives null, so that button simply gets no
        // click handler and no error is raised.
        view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.let {
            it.setOnClickListener { v ->
                onYesClick(this, v)
            }
        }
        view.findViewById<Button>(R.id.hw_btn_destroy_account_no)?.let {
            it.setOnClickListener { v ->
                onNoClick(this, v)
            }
        }
    }

    interface DestroyAccountListener {

        fun onConfirm()

        fun onCancel()

    }

}
