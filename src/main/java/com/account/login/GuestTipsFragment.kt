/*
 * Shows a guest tips screen with continue, register and register-tomato actions, and forwards each
 * click through the companion's static handlers to the listener given to setListener. Views are
 * looked up once in onCreateView, so hideIgnore must be set before then. On every stop the
 * checkbox state is written, inverted, to the "guestTipsShow" flag in the "information"
 * preferences, which shouldShowTips later reads. The root view is hidden while paused and shown
 * again on resume.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.torrora.android.sdk.R

class GuestTipsFragment : BaseFragment() {
    interface GuestTipsListener {
        fun onRegister()

        fun onRegisterTomato()

        fun onContinue()
    }

    /**
     * Nullable: with no listener set, button clicks reach the notify methods but do nothing.
     */
    private var listener: GuestTipsListener? = null

    private var continueView: TextView? = null
    private var registerView: TextView? = null
    private var ignoreCheckBox: CheckBox? = null
    private var registerTomatoView: TextView? = null

    @JvmField
    var hideIgnore: Boolean = false
    private var tag: String = ""

    fun setListener(listener: GuestTipsListener?) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.hw_fragment_gametips, container, false)
        bindViews(view)
        return view
    }

    override fun onPause() {
        super.onPause()
        view?.visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        view?.visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
        val checkBox = ignoreCheckBox
        // Checked box stores false, so shouldShowTips returns false next time; an unchecked or
        // absent box stores true and the tips appear again.
        if (checkBox != null && checkBox.isChecked) {
            // 勾选后不再提示
            saveTipsShown(requireContext(), false)
        } else {
            // 未勾选则下次继续提示
            saveTipsShown(requireContext(), true)
        }
    }

    override fun isDismissable() = false

    private fun bindViews(view: View) {
        continueView = view.findViewById(R.id.tv_continue)
        registerView = view.findViewById(R.id.tv_register)
        registerTomatoView = view.findViewById(R.id.tv_register_tomato)
        ignoreCheckBox = view.findViewById(R.id.cb_ignore)
        // INVISIBLE hides the checkbox but keeps its space in the layout, unlike GONE.
        if (hideIgnore && ignoreCheckBox != null) {
            ignoreCheckBox!!.visibility = View.INVISIBLE
        }
        // Each button gets its own GuestTipsClickListener holding this fragment and an integer
        // code; the codes do not follow button order (continue 0, register 2, register-tomato 1).
        continueView?.setOnClickListener(GuestTipsClickListener(this, 0))
        registerView?.setOnClickListener(GuestTipsClickListener(this, 2))
        registerTomatoView?.setOnClickListener(GuestTipsClickListener(this, 1))
    }

    private fun notifyContinue(view: View) {
        listener?.onContinue()
    }

    private fun notifyRegister(view: View) {
        listener?.onRegister()
    }

    private fun notifyRegisterTomato(view: View) {
        listener?.onRegisterTomato()
    }

    companion object GuestTipsHelper {
        fun newInstance(): GuestTipsFragment {
            return GuestTipsFragment()
        }

        // Click handlers, reached through GuestTipsClickListener.
        @JvmStatic
        fun onContinueClick(fragment: GuestTipsFragment, view: View) = fragment.notifyContinue(view)

        @JvmStatic
        fun onRegisterTomatoClick(fragment: GuestTipsFragment, view: View) = fragment.notifyRegisterTomato(view)

        @JvmStatic
        fun onRegisterClick(fragment: GuestTipsFragment, view: View) = fragment.notifyRegister(view)

        /**
         * Defaults to true, so tips show until an onStop with the box checked has stored false.
         */
        fun shouldShowTips(activity: Activity): Boolean {
            return activity.getSharedPreferences("information", Context.MODE_PRIVATE)
                .getBoolean("guestTipsShow", true)
        }

        fun saveTipsShown(context: Context, showed: Boolean) {
            val sharedPreferences =
                context.getSharedPreferences("information", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putBoolean("guestTipsShow", showed)
            // apply writes to disk in the background, but a read right after already sees the new
            // value in memory.
            editor.apply()
        }
    }
}
