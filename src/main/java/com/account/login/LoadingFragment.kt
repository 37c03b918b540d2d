package com.account.login

import android.util.Log

abstract class LoadingFragment : BaseFragment() {

    /** The host of the login screen; read by child fragments through their parent. */
    @JvmField
    var listener: LoginActionListener? = null

    /**
     * Both dialog calls are no-ops unless the fragment is attached to a non-null activity.
     */
    fun hideWaitingDialog() {
        if (isAdded && activity != null) {
            WaitingDialog.dismiss(activity!!)
        }
    }

    fun showWaitingDialog(message: String?) {
        Log.d(javaClass.simpleName, "showWaitingDialog")
        if (isAdded && activity != null) {
            WaitingDialog.show(activity!!, message)
        }
    }
}
