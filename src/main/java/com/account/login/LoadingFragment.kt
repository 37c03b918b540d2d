package com.account.login

import android.util.Log

abstract class LoadingFragment : BaseFragment() {

    private var listener: AdStateListener? = null

    fun setListener(listener: AdStateListener?) {
        this.listener = listener
    }

    fun getListener(): AdStateListener? = listener

    /**
     * Both dialog calls are no-ops unless the fragment is attached to a non-null activity.
     */
    fun hideWaitingDialog() {
        if (isAdded && activity != null) {
            WaitingDialog.getInstance().dismiss(activity!!)
        }
    }

    fun showWaitingDialog(message: String?) {
        Log.d(javaClass.simpleName, "showWaitingDialog")
        if (isAdded && activity != null) {
            WaitingDialog.getInstance().show(activity!!, message)
        }
    }
}
