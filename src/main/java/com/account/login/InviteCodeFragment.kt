/*
 * Shows an invite-code entry screen and reports the outcome to a host that implements
 * ResultListener. Typed text drives the clear icon and the submit button's enabled state. The
 * click handlers in the companion pass the code to onResult, and back or exit calls onDone. The
 * activation result arrives separately as a StatusInfo event and is shown as a toast.
 */
package com.account.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import java.lang.ref.WeakReference

class InviteCodeFragment : BaseFragment() {

    private var inputField: EditText? = null
    private var clearIcon: ImageView? = null
    /**
     * Weakly held so the fragment does not keep its host alive. It stays null if the attached
     * context is not a ResultListener, and then every listener call below does nothing.
     */
    private var listenerRef: WeakReference<ResultListener>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResultListener) {
            listenerRef = WeakReference(context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.hw_fragment_invite_code, container, false)
        initViews(view)
        return view
    }

    /**
     * EventBus delivers this on the main thread. Only events named "action.active_invite_code" are
     * handled: an active one shows the fixed success string, and any other shows the event's own
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StatusInfo?) {
        event?.let {
            if ("action.active_invite_code" == it.name) {
                if (it.active) {
                    ToastHelper.showToast(requireActivity(), R.string.gs_user_toast_invite_code_success)
                } else {
                    ToastHelper.showToastAsync(requireActivity(), it.message)
                }
            }
        }
    }

    private fun initViews(view: View) {
        inputField = view.findViewById(R.id.et_code)
        clearIcon = view.findViewById(R.id.iv_clear)
        val submitView = view.findViewById<TextView>(R.id.tv_submit)

        view.findViewById<View?>(R.id.ib_exit)?.setOnClickListener(InviteCodeClickListener(this, 0))
        submitView?.setOnClickListener(InviteCodeClickListener(this, 1))

        // Setting filters replaces any filters already on the field, so both the emoji filter and
        // the 100-character cap are applied together here.
        inputField?.filters = arrayOf(EmojiInputFilters.defaultEmojiFilter(), InputFilter.LengthFilter(100))

        clearIcon?.setOnClickListener(InviteCodeClickListener(this, 2))

        inputField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable gives null here, which also differs from "", so the icon turns
                // visible in that case. For "abc" the icon shows but submit stays disabled, since
                // its length 3 is below 4.
                if ("" != s?.toString()) {
                    clearIcon?.visibility = View.VISIBLE
                } else {
                    clearIcon?.visibility = View.GONE
                }
                // Submitting needs at least four characters
                submitView?.isEnabled = (s?.length ?: 0) >= 4
            }
        })
    }

    /**
     * Returns true so the back press counts as handled, and the host decides what happens next
     * through onDone.
     */
    override fun onBackPressed(): Boolean {
        listenerRef?.get()?.onDone()
        return true
    }

    companion object {
        // Click handlers, reached through InviteCodeClickListener.
        @JvmStatic
        fun onExitClick(fragment: InviteCodeFragment, view: View) {
            fragment.onBackPressed()
        }

        @JvmStatic
        fun onSubmitClick(fragment: InviteCodeFragment, view: View) {
            val code = fragment.inputField?.text.toString()
            if (!TextUtils.isEmpty(code)) {
                fragment.listenerRef?.get()?.onResult(code)
            }
        }

        @JvmStatic
        fun onClearClick(fragment: InviteCodeFragment, view: View) {
            fragment.inputField?.setText("")
        }
    }
}
