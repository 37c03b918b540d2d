/*
 * Builds and shows modal dialogs that the back button cannot close, each from its own inflated
 * layout. showConfirmDialog is the one-button core, and showSingleButtonDialog and
 * showMessageDialog both delegate to it. showTwoButtonDialog inflates a different layout and hands
 * each button to a DialogClickListener, with handleConfirm and handleCancel as the shared
 * handlers. Nothing is kept between calls, and each showing builds a fresh Dialog.
 */
package com.account.login

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.torrora.android.sdk.R

object DialogHelper {
    val instance get() = this

    interface DialogCallback {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * The title view is hidden when title is empty. A null confirmText keeps the label the layout
     * defines.
     */
    fun showConfirmDialog(context: Context, title: String, content: String, confirmText: String?, listener: View.OnClickListener?) {
        val dialog = Dialog(context, R.style.hw_activityDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.qg_dialog_with_confirm, null)
        dialog.setContentView(view)
        // Because the dialog is not cancelable, the back key does nothing and only the button
        // closes it.
        dialog.setCancelable(false)

        val titleView = view.findViewById<TextView>(R.id.dialog_txt_title)
        val messageView = view.findViewById<TextView>(R.id.dialog_txt_message)
        val confirmButton = view.findViewById<Button>(R.id.dialog_left_btn)

        if (TextUtils.isEmpty(title)) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        }
        messageView.text = content

        if (confirmText != null) {
            confirmButton.text = confirmText
        }

        // The dialog is dismissed before the listener runs, so the listener runs with the dialog
        // already closed. A null listener only closes the dialog.
        confirmButton.setOnClickListener { v ->
            dialog.dismiss()
            listener?.onClick(v)
        }

        dialog.show()
    }

    fun showSingleButtonDialog(context: Context, title: String, content: String, listener: View.OnClickListener?) {
        showConfirmDialog(context, title, content, null, listener)
    }

    fun showTwoButtonDialog(context: Context, title: String, content: String, callback: DialogCallback?) {
        val dialog = Dialog(context, R.style.hw_activityDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.qg_base_dialog, null)
        dialog.setContentView(view)
        dialog.setCancelable(false)

        val titleView = view.findViewById<TextView>(R.id.dialog_txt_title)
        val messageView = view.findViewById<TextView>(R.id.dialog_txt_message)
        val leftButton = view.findViewById<Button>(R.id.dialog_left_btn)
        val rightButton = view.findViewById<Button>(R.id.dialog_right_btn)

        // Unlike showConfirmDialog, an empty title is set as-is and its view stays visible.
        titleView.text = title
        messageView.text = content

        // The flag tells the buttons apart: the left button passes 1 and the right button passes
        // 0.
        leftButton.setOnClickListener(DialogClickListener(dialog, callback, 1))

        rightButton.setOnClickListener(DialogClickListener(dialog, callback, 0))

        dialog.show()
    }

    // Button handlers of showTwoButtonDialog, reached through DialogClickListener.
    @JvmStatic
    fun handleConfirm(dialog: Dialog, callback: DialogCallback?, v: View?) {
        dialog.dismiss()
        callback?.onConfirm()
    }

    @JvmStatic
    fun handleCancel(dialog: Dialog, callback: DialogCallback?, v: View?) {
        dialog.dismiss()
        callback?.onCancel()
    }

    /** A one-button message; onConfirm runs after the button closes it. */
    fun showMessageDialog(context: Context, title: String, content: String, onConfirm: (() -> Unit)?) {
        // The lambda becomes the View.OnClickListener, so a null onConfirm still yields a button
        // that just closes the dialog.
        showConfirmDialog(context, title, content, null) { onConfirm?.invoke() }
    }
}
