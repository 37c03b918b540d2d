/*
 * Base fragment that inflates layoutResId, passes the new view to setupViews in onCreateView and
 * then calls initViews from onViewCreated, so setupViews runs before initViews. showLoading and
 * hideLoading send their WaitingDialog calls through runOnMainThread, which drops them while the
 * fragment is detached and moves them onto the UI thread when called from a background thread.
 */
package com.account.login

import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragmentV2 : SupportFragment(), Toggleable {

    abstract val layoutResId: Int
    abstract fun initViews()
    abstract fun setupViews(view: View)

    /** Back press hook (see BackPressGuard); true when the fragment handled it. */
    override fun isActive(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        val view = inflater.inflate(layoutResId, container, false)
        setupViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    // Runs the action on the UI thread, only while the fragment is attached
    private fun runOnMainThread(action: () -> Unit) {
        if (!isAdded || activity == null) return

        val activity = requireActivity()
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()

        // Comparing loopers decides the path: on the main thread the action runs at once,
        // otherwise it is queued and runs later.
        if (isMainThread) {
            action.invoke()
        } else {
            activity.runOnUiThread(action)
        }
    }

    fun showLoading(message: String? = null) {
        // Returns early when a dialog is already showing for this activity, so repeated calls do
        // not show a second one.
        if (WaitingDialog.isShowing(requireActivity())) return;
        runOnMainThread {
            try {
                WaitingDialog.show(requireActivity(), message)
            } catch (ex: Throwable) {
                Log.e("BaseFragmentV2", "showLoading ${ex.message}")
            }
        }
    }

    fun hideLoading() {
        runOnMainThread {
            try {
                WaitingDialog.dismiss(requireActivity())
            } catch (ex: Throwable) {
                Log.e("BaseFragmentV2", "dismissLoading ${ex.message}")
            }
        }
    }

}
