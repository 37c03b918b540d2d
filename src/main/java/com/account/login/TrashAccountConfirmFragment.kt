/*
 * Shows a screen that asks the user to confirm trashing their account, then runs the request
 * through TrashAccountPresenter and acts on its result. setupViews wires the yes and no buttons,
 * and a text watcher enables yes only once the typed text matches the input's hint. A yes click
 * goes through companion helpers. If productConfig.trashTime is positive, the root layout is
 * hidden and a second, non-cancelable dialog must be confirmed first. The presenter reports back
 * through onTrashSuccess or onTrashAccountFailed, and the constructor's FinishListener is told to
 * finish on close or on success.
 */
package com.account.login

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl

class TrashAccountConfirmFragment(private val listener: FinishListener) : BaseMvpFragment<TrashAccountPresenter.PresenterView, TrashAccountPresenter>(), TrashAccountPresenter.PresenterView {
    /**
     * Stays null until setupViews runs; the helpers use ?. so an earlier call only skips the
     * visibility change.
     */
    private var rootLayout: View? = null
    /**
     * Called by the no button and after a successful trash, never on failure.
     */
    interface FinishListener {
        fun onFinish()
    }
    /**
     * These static helpers receive the fragment explicitly, which lets them reach its private
     * rootLayout and presenter.
     */
    companion object {
        private fun notifyFinish(fragment: TrashAccountConfirmFragment, view: View) {
            fragment.listener.onFinish()
        }

        fun onCloseClick(fragment: TrashAccountConfirmFragment, view: View) {
            notifyFinish(
                fragment,
                view
            )
        }

        fun onConfirmClick(fragment: TrashAccountConfirmFragment, view: View) {
            checkTrashTimeAndRequest(
                fragment,
                view
            )
        }

        fun onDialogConfirmClick(dialog: Dialog, fragment: TrashAccountConfirmFragment, view: View) {
            onDialogRetryRequest(
                dialog,
                fragment,
                view
            )
        }

        fun onDialogCancelClick(dialog: Dialog, fragment: TrashAccountConfirmFragment, view: View) {
            dismissDialogAndShowRoot(
                dialog,
                fragment,
                view
            )
        }

        // With a configured trash time the user has to confirm once more in a dialog first
        private fun checkTrashTimeAndRequest(fragment: TrashAccountConfirmFragment, view: View) {
            val app = LoginDataManager
            // A trashTime of 0 or less sends the request at once; a trashTime of 7 instead opens
            // the dialog with 7 formatted into its message.
            if (app.initData.productConfig.trashTime > 0) {
                // The root stays hidden while the dialog is up; either dialog button makes it
                // visible again.
                fragment.rootLayout?.visibility = View.GONE
                fragment.showCountdownDialog(fragment.requireActivity(), app.initData.productConfig.trashTime)
                return
            }
            // Loading stays on until one of the presenter callbacks calls hideLoading.
            fragment.showLoading()
            Log.d("GSTrashAccountConfirm","request api")
            fragment.presenter.trashAccount()
        }

        /**
         * This path skips the trashTime check, so confirming the dialog always sends the request.
         */
        private fun onDialogRetryRequest(dialog: Dialog, fragment: TrashAccountConfirmFragment, view: View) {
            dialog.dismiss()
            fragment.rootLayout?.visibility = View.VISIBLE
            fragment.showLoading()
            Log.d("GSTrashAccountConfirm","request api")
            fragment.presenter.trashAccount()
        }

        /**
         * Cancelling returns to the confirm screen without a request and without notifying the
         * listener.
         */
        private fun dismissDialogAndShowRoot(dialog: Dialog, fragment: TrashAccountConfirmFragment, view: View) {
            dialog.dismiss()
            fragment.rootLayout?.visibility = View.VISIBLE
        }
    }

    override fun createPresenter(): TrashAccountPresenter {
        return TrashAccountPresenter(this)
    }


    override fun initViews() {

    }

    override val layoutResId: Int get() = R.layout.qg_fragment_trash_account_confirm

    override fun setupViews(view: View) {
        rootLayout = view.findViewById(R.id.ll_root)
        Log.d("GSTrashAccountConfirm","initView")
        // Both buttons share one listener class that dispatches on the clicked view's id.
        view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.setOnClickListener(
            ConfirmClickListener()
        )
        view.findViewById<Button>(R.id.hw_btn_destroy_account_no)?.setOnClickListener(
            ConfirmClickListener()
        )
        // The watcher holds the root view and looks up the input and button again on every change.
        view.findViewById<EditText>(R.id.et_input)?.addTextChangedListener(AccountInputWatcher(view))
    }

    // Enables the confirm button only while the input equals the field's hint
    class AccountInputWatcher(private val view: View): TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            // A null editable also disables the button, so yes is enabled only after an exact
            // match.
            editable?.toString()?.let { s->
                if(s == view.findViewById<EditText>(R.id.et_input)?.hint){
                    view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.isEnabled = true
                } else {
                    view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.isEnabled = false
                }
            } ?: run{
                view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.isEnabled = false
            }
        }

    }

    private inner class ConfirmClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.id
            if (id == R.id.hw_btn_destroy_account_yes) {
                onConfirmClick(
                    this@TrashAccountConfirmFragment,
                    v
                )
            } else if (id == R.id.hw_btn_destroy_account_no) {
                onCloseClick(
                    this@TrashAccountConfirmFragment,
                    v
                )
            }
        }
    }

    /**
     * The dialog layout reuses the root screen's button ids, so this listener dispatches on the
     * same ids but also dismisses the dialog.
     */
    private inner class DialogButtonListener(dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.id
            if (id == R.id.hw_btn_destroy_account_yes) {
                onDialogConfirmClick(
                    dialog,
                    this@TrashAccountConfirmFragment,
                    v
                )
            } else if (id == R.id.hw_btn_destroy_account_no) {
                onDialogCancelClick(
                    dialog,
                    this@TrashAccountConfirmFragment,
                    v
                )
            }
        }

        /**
         * Kept as a property because a plain constructor parameter is visible only in
         * initializers, not in onClick.
         */
        var dialog: Dialog = dialog
            private set
    }

    /**
     * Inflates a separate layout and fills tv_content by formatting the string template with
     * trashTime.
     */
    private fun showCountdownDialog(context: Context, trashTime: Int) {
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.qg_fragment_trash_account, null)

        val tvContent = dialogView.findViewById<TextView?>(R.id.tv_content)
        val btnConfirm = dialogView.findViewById<Button>(R.id.hw_btn_destroy_account_yes)
        val btnCancel = dialogView.findViewById<Button>(R.id.hw_btn_destroy_account_no)

        tvContent?.let {
            // The template is read through the SDK's context rather than the fragment's.
            val template = SDKImpl.getInstance().getContext().getString(R.string.gs_user_warning_trash_time_tips)
            val formattedMessage = String.format(template, trashTime)
            it.setText(formattedMessage)
        }

        val dialog = Dialog(context, R.style.hw_activityDialog).apply {
            setContentView(dialogView)
            // Because back presses and outside touches cannot dismiss it, the hidden root is
            // always restored through one of the two buttons.
            setCancelable(false)
        }

        btnConfirm.setOnClickListener(DialogButtonListener(dialog))
        btnCancel.setOnClickListener(DialogButtonListener(dialog))

        dialog.show()
    }

    /**
     * Loading is hidden before the toast, and the finish callback runs even when the fragment is
     * detached.
     */
    override fun onTrashSuccess() {
        hideLoading()
        // The toast and handleAccountTrashed need an activity, but listener.onFinish is called either way.
        activity?.let {
            ToastHelper.showToastAsync(it, SDKImpl.getInstance().getContext().getString(R.string.gs_user_toast_account_trash_success))
            SDKImpl.getInstance().handleAccountTrashed(it)
        }
        listener.onFinish()
    }

    override fun onTrashAccountFailed(code: Int, msg: String) {
        Log.d("GSTrashAccountConfirm","trashAccountFail " + msg)
        // hideLoading runs only while attached; the toasts below still run and get the activity,
        // which may be null.
        if (activity != null) {
            hideLoading()
        }
        // For code 40082 the message is shown as an HTML toast instead of a plain one; in both
        // cases the user stays on this screen.
        if (code == 40082) {
            ToastHelper.showHtmlToast(activity, msg)
            return
        }
        ToastHelper.showToastAsync(activity, msg)
    }

}
