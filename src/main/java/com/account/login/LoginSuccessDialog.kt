/*
 * Shows a short login-success dialog with the user's info text, and the dialog closes by itself.
 * newInstance stores the text in the arguments, onCreate copies it into userInfo, and onCreateView
 * shows it, so the text survives when the fragment is re-created. show adds the fragment and
 * schedules dismissal one second later. A listener set through setDismissListener is told when the
 * dialog goes away.
 */
package com.account.login

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torrora.android.sdk.R

class LoginSuccessDialog : DialogFragment() {

    /**
     * onCreate sets this to an empty string when no argument exists. onCreate runs before
     * onCreateView, so the !! reads there are non-null.
     */
    private var userInfo: String? = null

    private var userNameView: TextView? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Dismissing with state loss allowed means the delayed call does not throw if the host's state
     * was saved during the one-second wait.
     */
    private val dismissRunnable = Runnable { dismissAllowingStateLoss() }

    companion object {
        fun newInstance(info: String): LoginSuccessDialog {
            return LoginSuccessDialog().apply {
                arguments = Bundle().apply {
                    putString("info", info)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.QGTransparent)
        userInfo = arguments?.getString("info") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.hw_dialog_prompt_login_success, container, false)
        userNameView = view.findViewById(R.id.tv_userName)
        // Text of more than 15 chars is cut to 15 plus "...". For example, 20 chars shows the
        // first 15 and "...", and exactly 15 chars is shown whole.
        val info = if (userInfo!!.length > 15) {
            userInfo!!.substring(0, 15) + "..."
        } else {
            userInfo!!
        }
        userNameView?.text = info
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // Committing with state loss allowed lets show be called after the host has saved its
        // state, at the risk that the add is lost on restore.
        transaction.commitAllowingStateLoss()
        val handler = Handler(Looper.getMainLooper())
        // Posts after 1000 ms on the main looper; the same runnable instance is posted on each
        // show.
        handler.postDelayed(dismissRunnable, 1000L)
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.dismissListener = listener
    }
}
