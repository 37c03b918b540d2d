/*
 * Shows a short confirmation dialog and closes it on its own two seconds after show. The dialog
 * text comes from the tag passed to show. showWithListener stores a listener that onDismiss calls
 * each time the dialog is dismissed, whether by the timer or otherwise. The timer is posted to a
 * main-thread handler and is cleared in onDestroy.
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

class CommittingSuccessFragment : DialogFragment() {

    private val handler = Handler(Looper.getMainLooper())

    private var msg: String? = null

    private var mDismissListener: DismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.hw_activityDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.qg_view_modify_success, container, false)
        val view = v.findViewById<TextView?>(R.id.qg_txt_dialog_commit)
        view?.apply {
            msg?.let { msg ->
                if (msg.length > 20) {
                    this.text = "${msg.substring(0, 20)}..."
                } else {
                    this.text = msg
                }
            }
        }
        return v
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDismissListener?.onDismissed()
    }

    override fun onDestroy() {
        // The two-second timer goes with this instance, so it never dismisses a detached fragment
        // after the activity is recreated.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun showWithListener(
        manager: FragmentManager,
        msg: String?,
        listener: DismissListener?
    ) {
        this.mDismissListener = listener
        show(manager, msg)
    }

     /**
      * The tag argument is kept as the message, and the fragment is always added under the fixed
      * class-name tag, so msg is set before onCreateView reads it.
      */
     override fun show(manager: FragmentManager, tag: String?) {
        this.msg = tag
         super.show(manager, "CommittingSuccessFragment")
        // Close the dialog automatically after two seconds
        handler.postDelayed({ dismissAllowingStateLoss() }, 2000L)
    }

    interface DismissListener {
        fun onDismissed()
    }

    companion object {
        fun create() : CommittingSuccessFragment {
            return CommittingSuccessFragment()
        }

        fun newInstance() = create()
    }

}
