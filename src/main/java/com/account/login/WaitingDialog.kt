/*
 * Shows a waiting dialog with an optional message that back presses and outside touches cannot
 * dismiss. The companion functions `show`, `dismiss` and `isShowing` find the single dialog
 * through the fragment tag `TAG`, and each of them does nothing when the activity is null,
 * finishing or destroyed. The message goes into the arguments bundle in `newInstance` and is read
 * back when the view is built. A back-key release is passed to the host activity when that
 * activity implements `WaitingDialogListener`.
 */
package com.account.login

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.torrora.android.sdk.R

class WaitingDialog : DialogFragment() {
    interface WaitingDialogListener {
        /**
         * 回退回调
         */
        fun onBackPressed()
    }
    /**
     * Read lazily from the arguments set by `newInstance`. Missing arguments or a null message
     * both give "", and `setMessage` then hides the text view.
     */
    private val message: String by lazy { arguments?.getString(ARG_MESSAGE) ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in `onCreate`, before the dialog is created, or it has no
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogTransparentStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.hw_dialog_prompt_waiting,
            container,
            false
        )!!
        setBackground(rootView)
        setMessage(rootView)
        // With cancel turned off, the back key no longer closes the dialog, so the key listener is
        // its only effect.
        setCancelable(false)
        setEventListener()
        return rootView
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // 异常保护，包括IllegalStateException
        try {
            Log.d(TAG, "show dialog")
            // 检查dialog是否已经被添加
            if (isAdded) {
                // If this same instance is already attached, it is removed and the removal runs at
                // once. Without that, `super.show` would try to add an attached fragment and throw
                // `IllegalStateException`.
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                manager.executePendingTransactions()
            }

            super.show(manager, tag)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to show WaitingDialog", e)
        }
    }

    private fun setMessage(rootView: View) {
        val tvMsg = rootView.findViewById<TextView>(R.id.tv_msg)
        if (message.isEmpty()) {
            tvMsg.visibility = View.GONE
        } else {
            tvMsg.text = message
            tvMsg.visibility = View.VISIBLE
        }
    }
    private fun setBackground(rootView: View) {
        // 检查fragment状态
        if (!isAdded) {
            return
        }
        // Looks up the drawable by name in the app package. A result of 0 means no such drawable
        // exists, and the layout's own background stays.
        val identifier =
            resources.getIdentifier("sdk_waiting_bg", "drawable", requireContext().packageName)
        if (identifier != 0) {
            val llWaiting = rootView.findViewById<View>(R.id.ll_waiting)
            llWaiting.setBackgroundResource(identifier)
        }
    }

    private fun setEventListener() {
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
                // Only the back key counts. Reacting only on ACTION_UP calls the listener once per
                // key press, not on both down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    val activity = activity
                    if (activity is WaitingDialogListener) {
                        Log.d(TAG, "Back key pressed")
                        activity.onBackPressed()
                    }
                }
                // Returning false leaves default key handling in place. The dialog still stays
                // open because it is not cancelable.
                return false
            }
        })
    }

    companion object {
        private const val TAG = "GSWaitingDialog"
        private const val ARG_MESSAGE = "arg_message"

        fun dismiss(activity: FragmentActivity?) {
            // Activity状态检查
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return
            }
            val fm = activity.supportFragmentManager
            // Only dialogs added under TAG are found here. show(activity, msg) uses that tag, but show()
            // called with another tag would not be dismissed.
            val fragment = fm.findFragmentByTag(TAG)
            if (fragment is WaitingDialog) {
                fm.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
                // Running the removal at once means a `show` call made right after this one will
                // not find the old dialog.
                fm.executePendingTransactions()
            }
        }

        fun show(activity: FragmentActivity?, msg: String?) {
            // Activity状态检查
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return
            }
            val fm = activity.supportFragmentManager
            val oldFragment = fm.findFragmentByTag(TAG);
            // The old dialog is removed and that removal runs before the new one is added, so only
            // one fragment holds `TAG`. The extra `executePendingTransactions` after `show` makes
            // the new dialog visible to `findFragmentByTag` and `isShowing` straight away. The
            // else branch does not do this, so a check made right after it may still return false.
            if (oldFragment is WaitingDialog) { // 检查WaitingDialog 是否已经添加了
                val dialog = newInstance(msg)
                fm.beginTransaction()
                    .remove(oldFragment)
                    .commitAllowingStateLoss()
                fm.executePendingTransactions()

                dialog.show(fm, TAG);
                fm.executePendingTransactions();
            } else {
                val dialog = newInstance(msg)
                dialog.show(fm, TAG)
            }
        }

        fun isShowing(activity: FragmentActivity?): Boolean {
            // Activity状态检查，避免在无效状态下查询
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return false
            }
            val fm = activity.supportFragmentManager
            val oldFragment = fm.findFragmentByTag(TAG)
            // `isVisible` is false until the dialog's view is attached and shown, so a dialog that
            // is added but still pending counts as not showing.
            return oldFragment is WaitingDialog && oldFragment.isVisible
        }

        fun newInstance(message: String?): WaitingDialog {
            val fragment = WaitingDialog()
            val args = Bundle()
            args.putString(ARG_MESSAGE, message)
            fragment.arguments = args
            return fragment
        }
    }
}
