/*
 * Binds an email and password login form inside a parent view, keeps its hints, error tips and
 * icons in step with typing, and offers a dropdown of saved email accounts. The constructor looks
 * up the views, then installs emoji and length filters, text watchers and click listeners. It then
 * fills historyAccounts with the cached history entries that pass email validation and may prefill
 * the email field from that list. The companion's static handlers take the form as an argument,
 * which lets LoginFormClickListener reach the form's private views and popup. getEmail and
 * getPassword validate on every call, showing an error tip and returning an empty string when the
 * input fails. showAccountPopup builds a new scrolling list of historyAccounts each time, and
 * deleting a row shrinks that list, the stored history and the window.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import com.torrora.android.sdk.R
import com.torrora.android.sdk.innerbean.LastLoginInfo

import java.lang.ref.WeakReference

/**
 * The parent view is expected to contain every id looked up in init; a missing id leaves that
 * field null, and each later ?. call on it is skipped.
 */
class LoginFormView(activity: Activity, parentView: View) {

    /**
     * A marker type with no members, used only as the return type of getStatus.
     */
    interface LoginState

    /**
     * Held weakly, so later lookups through it can yield null; that is why the validators fall
     * back to literal colors and showAccountPopup returns early.
     */
    private var activityRef: WeakReference<Activity>?=null
    /**
     * Stays null until the first dropdown is shown; every showAccountPopup call assigns a newly
     * built window here.
     */
    private var popupWindow: PopupWindow? = null

    // 用于暂存历史登录账号
    private val historyAccounts = mutableListOf<String>()

    companion object {
        // Applied to the email field through InputFilter.LengthFilter, so typed or pasted text is
        // cut off at 100 characters.
        internal const val MAX_EMAIL_LENGTH = 100

        // The password field's cap, which truncates input at 20 characters.
        internal const val DEFAULT_PASSWORD_LENGTH = 20

        // Click handlers, reached through LoginFormClickListener.

        // 点击邮箱输入框时收起历史账号列表
        @JvmStatic
        fun onPopupDismissClick(form: LoginFormView, v: View?) {
            // Only dismisses a popup that exists and is currently showing; before any dropdown has
            // opened this does nothing.
            if (form.popupWindow != null && form.popupWindow!!.isShowing) {
                form.popupWindow?.dismiss()
            }
        }

        @JvmStatic
        fun onEmailClearClick(form: LoginFormView, v: View?) {
            // Clearing the field fires the email text watcher, which then hides the clear button
            // and the tip because the text is now empty.
            form.emailInput?.setText("")
        }

        @JvmStatic
        fun onPasswordClearClick(form: LoginFormView, v: View?) {
            // The password watcher reacts to the empty text by hiding the clear button, the eye
            // icon and the tip.
            form.passwordInput?.setText("")
        }

        @JvmStatic
        fun onPasswordEyeClick(form: LoginFormView, v: View?) {
            // Identity comparison against the shared singleton: any other transformation,
            // including the initial password masking, counts as hidden, so the click reveals; only
            // the HideReturns instance leads to hiding.
            if (form.passwordInput?.getTransformationMethod() !== HideReturnsTransformationMethod.getInstance()) {
                form.showPassword()
            } else {
                form.hidePassword()
            }
        }

        // 点击展开更多历史账号
        @JvmStatic
        fun onEmailMoreClick(form: LoginFormView, v: View?) {
            // Works as a toggle, so a second tap on the entry closes an open dropdown instead of
            // building another one.
            if (form.popupWindow != null && form.popupWindow!!.isShowing) {
                form.popupWindow?.dismiss()
                return
            }
            form.showAccountPopup()
        }
    }

    private var emailLayout: LinearLayout? = null
    private var emailInput: EditText? = null
    private var emailClear: ImageView? = null
    private var emailAlert: ImageView? = null
    private var emailTips: TextView? = null
    private var passwordInput: EditText? = null
    private var passwordLayout: LinearLayout? = null
    private var passwordTips: TextView? = null
    private var passwordAlert: ImageView? = null
    private var passwordClear: ImageView? = null
    private var passwordEye: ImageView? = null
    private var moreLayout: FrameLayout? = null
    private var emailMore: ImageView? = null

    init {
        activityRef = WeakReference(activity)
        // 邮箱输入框的ui控件的绑定
        emailLayout = parentView.findViewById(R.id.ll_email)
        emailInput = parentView.findViewById(R.id.et_email)
        emailClear = parentView.findViewById(R.id.iv_email_clear)
        emailAlert = parentView.findViewById(R.id.iv_email_alert)
        emailTips = parentView.findViewById(R.id.tv_tips_email)
        // 密码输入框的ui控件的绑定
        passwordLayout = parentView.findViewById(R.id.ll_password)
        passwordInput = parentView.findViewById(R.id.et_password)
        passwordTips = parentView.findViewById(R.id.tv_tips_password)
        passwordAlert = parentView.findViewById(R.id.iv_password_alert)
        passwordClear = parentView.findViewById(R.id.iv_password_clear)
        passwordEye = parentView.findViewById(R.id.iv_password_eye)
        // 展开选择历史游戏账号的布局
        moreLayout = parentView.findViewById(R.id.fl_email_more)
        emailMore = parentView.findViewById(R.id.iv_email_more)
        // Gaining focus in either input closes an open dropdown, so the list does not stay over
        // the form while the user edits a field.
        emailInput?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, focus: Boolean) {
                if (focus) {
                    if (popupWindow != null && popupWindow!!.isShowing) {
                        popupWindow?.dismiss()
                    }
                }
            }
        })
        passwordInput?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, focus: Boolean) {
                if (focus) {
                    if (popupWindow != null && popupWindow!!.isShowing) {
                        popupWindow?.dismiss()
                    }
                }
            }
        })

        // 设置邮箱最大输入为{@link #MAX_EMAIL_LENGTH}
        // 屏蔽输入表情
        emailInput?.setFilters(
            arrayOf<InputFilter>(
                EmojiInputFilters.defaultEmojiFilter(),
                InputFilter.LengthFilter(MAX_EMAIL_LENGTH)
            )
        )
        // 点击邮箱输入框时收起历史账号列表
        emailInput?.setOnClickListener(LoginFormClickListener(this, 0))
        
        emailClear?.setOnClickListener(LoginFormClickListener(this, 1))
        // 添加文本改变监听
        emailInput?.addTextChangedListener(object : TextWatcher {
            // Runs after every change, including the setText calls this class makes itself, so a
            // prefill or a picked account also resets the tip to the neutral hint.
            override fun afterTextChanged(s: Editable?) {
                // 输入时移除错误提示
                emailAlert?.visibility = View.GONE
                emailTips?.visibility = View.VISIBLE
                emailTips?.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                emailTips?.setText(activity.resources.getString(R.string.gs_common_msg_email_input_hint))
                // A null Editable compares unequal to "" and is treated as non-empty; only truly
                // empty text hides the clear button and the tip.
                if ("" != s?.toString()) {
                    emailClear?.visibility = View.VISIBLE
                } else {
                    emailClear?.visibility = View.GONE
                    emailTips?.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 对密码输入框的处理
        // 设置默认最大允许输入{@link #DEFAULT_PASSWORD_LENGTH}位
        passwordInput?.setFilters(
            arrayOf<InputFilter>(
                EmojiInputFilters.defaultEmojiFilter(),
                InputFilter.LengthFilter(DEFAULT_PASSWORD_LENGTH)
            )
        )
        // 添加文本改变监听
        passwordInput?.addTextChangedListener(object : TextWatcher {
            // Same reset as the email watcher, with the eye toggle shown or hidden together with
            // the clear button.
            override fun afterTextChanged(s: Editable?) {
                // 输入时移除错误提示
                passwordAlert?.visibility = View.GONE
                passwordTips?.visibility = View.VISIBLE
                passwordTips?.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                passwordTips?.setText(activity.resources.getString(R.string.gs_common_msg_password_input_hint))
                if ("" != s?.toString()) {
                    passwordClear?.visibility = View.VISIBLE
                    passwordEye?.visibility = View.VISIBLE
                } else {
                    passwordClear?.visibility = View.GONE
                    passwordEye?.visibility = View.GONE
                    passwordTips?.visibility = View.GONE
                }
                getStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        passwordClear?.setOnClickListener(LoginFormClickListener(this, 2))

        // 添加密码显隐处理的监听
        passwordEye?.setOnClickListener(LoginFormClickListener(this, 3))
        // 点击展开更多历史账号
        moreLayout?.setOnClickListener(LoginFormClickListener(this, 4))
        // 处理账号显示：
        // 0.未关闭历史账号展示且历史账号不为空时才处理
        // 1.有多个历史登录账号，则在输入框中显示第一个账号，并显示选择历史登录账号的入口
        // 2.无暂存历史登录账号，选择历史登录账号的入口隐藏
        // 3.有一个历史登录账号，则显示暂存的历史登录账号在邮箱输入框中，选择历史登录账号的入口隐藏
        val info: LastLoginInfo = LastLoginManager.getCachedInfo()
        // Either the config flag or an empty history hides the dropdown entry, and the email field
        // is left unfilled.
        if (SdkConfig.getInstance().hideAccountHistory ||
            info.historyAccount.isEmpty()
        ) {
            // 不展示历史账号或历史登录账号为空
            moreLayout?.setVisibility(View.GONE)
        } else {
            // 过滤掉非邮箱账号，并缓存邮箱账号到内存中
            for (o in info.historyAccount) {
                // Every history entry must be a String; any other type makes this cast throw
                // ClassCastException while the form is being built.
                val email = o as String
                // Entries that fail isValidEmail are dropped, so the count below can be lower than
                // the stored one; three stored entries with one failing leave two.
                if (AccountValidator.isValidEmail(email)) {
                    historyAccounts.add(email)
                }
            }
            // Zero valid emails hide the entry; one is prefilled with the entry hidden; two or
            // more prefill the first and show the entry.
            if (historyAccounts.size == 0) {
                moreLayout?.setVisibility(View.GONE)
            } else if (historyAccounts.size == 1) {
                // 只有一个历史登录账号时展示暂存的账号
                emailInput?.setText(historyAccounts[0])
                // 仅有一个历史账号时隐藏
                moreLayout?.setVisibility(View.GONE)
            } else {
                moreLayout?.setVisibility(View.VISIBLE)
                moreLayout?.setClickable(true)
                moreLayout?.setFocusable(true)
                // Index 0, the first valid entry in history order, is prefilled; the entry is made
                // clickable and focusable so a tap can open the dropdown.
                emailInput?.setText(historyAccounts[0])
                // Hidden after the prefill, whose text watcher shows it.
                emailClear?.visibility = View.GONE
            }
        }
    }

    /**
     * Validation runs on every call and updates the alert and tip as a side effect; valid text is
     * returned untrimmed, invalid text yields "".
     */
    fun getEmail(): String {
        if (validateEmail()) {
            return emailInput?.getText().toString()
        }
        return ""
    }

    /**
     * Same contract as getEmail: the error UI is refreshed and "" stands for a password that
     * failed isValidPassword.
     */
    fun getPassword(): String {
        if (validatePassword()) {
            return passwordInput?.getText().toString()
        }
        return ""
    }

    /**
     * Failure shows the alert and a tip that tells empty input apart from non-empty but invalid
     * input; success hides the alert and restores the hint.
     */
    private fun validateEmail(): Boolean {
        val email: String = emailInput?.getText().toString()
        val enabled: Boolean = AccountValidator.isValidEmail(email)
        if (!enabled) {

            emailAlert?.visibility = View.VISIBLE
            emailTips?.visibility = View.VISIBLE
            // 无法获取Activity时使用默认颜色
            emailTips?.setTextColor(
                activityRef?.get()?.resources?.getColor(R.color.hw_alert_content_textColor) ?: -256
            )
            if (TextUtils.isEmpty(email)) {
                emailTips?.setText(R.string.gs_common_error_email_empty)
            } else {
                emailTips?.setText(R.string.gs_common_error_email_invalid)
            }
        } else {

            // The success branch does not change the tip's visibility, so the tip stays as the
            // watcher or an earlier failure left it.
            emailAlert?.visibility = View.GONE
            emailTips?.setTextColor(
                activityRef?.get()?.resources?.getColor(R.color.hw_inputBox_hint_textColor) ?: -1
            )
            emailTips?.setText(
                activityRef?.get()?.resources?.getString(R.string.gs_common_msg_email_input_hint)
            )
        }
        return enabled
    }

    /**
     * Mirrors validateEmail for the password field, using the password messages and
     * isValidPassword.
     */
    private fun validatePassword(): Boolean {
        val pwd: String = passwordInput?.getText().toString()
        val enabled: Boolean = AccountValidator.isValidPassword(pwd)
        if (!enabled) {

            passwordAlert?.visibility = View.VISIBLE
            passwordTips?.visibility = View.VISIBLE
            // 无法获取Activity时使用默认颜色
            passwordTips?.setTextColor(
                activityRef?.get()?.resources?.getColor(R.color.hw_alert_content_textColor) ?: -256
            )
            if (TextUtils.isEmpty(pwd)) {
                passwordTips?.setText(R.string.gs_common_error_password_empty)
            } else {
                passwordTips?.setText(R.string.gs_common_error_password_invalid)
            }
        } else {

            passwordAlert?.visibility = View.GONE
            passwordTips?.setTextColor(
                activityRef?.get()?.resources?.getColor(R.color.hw_inputBox_hint_textColor) ?: -1
            )
            passwordTips?.setText(R.string.gs_common_msg_password_input_hint)
        }
        return enabled
    }

    //显示登录历史记录
    private fun showAccountPopup() {
        // Nothing is shown if the Activity has been collected or the email field was not found.
        val act = activityRef?.get() ?: return
        val input = emailInput ?: return

        hideKeyboard(act)

        val listView = createAccountListView(act, historyAccounts, input)

        val itemHeight = input.height
        // Each row is as tall as the email field, and the window shows at most five rows; 7
        // accounts with a 120 px field give 5 × 120 = 600 px, and 3 accounts give 360 px.
        val height = if (5 > historyAccounts.size) historyAccounts.size else 5
        val popupHeight = height * itemHeight
        // Matches the full email row when that layout was found; otherwise it matches the input
        // field alone.
        val popupWidth = emailLayout?.width ?: input.width

        popupWindow = PopupWindow(listView, popupWidth, popupHeight).apply {
            // The popup takes no text input, so it is laid out without taking the soft keyboard
            // into account.
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        }
        popupWindow?.showAsDropDown(input)
    }

    /**
     * accountList is historyAccounts itself, so deletions made here also shrink the list that the
     * next popup shows.
     */
    private fun createAccountListView(
        activity: Activity,
        accountList: MutableList<String>,
        emailInput: EditText
    ): View {

        var listView = LinearLayout(activity)
        listView.setBackgroundColor(Color.TRANSPARENT)
        // Every row gets the same width and height as the popup's row size, so the window height
        // computed in showAccountPopup fits whole rows.
        val width = emailLayout?.width ?: emailInput.width
        val height = emailInput.height
        val params = LinearLayout.LayoutParams(width, height)
        for (account in accountList) {
            // Inflated without a parent, so the row's own root layout params are replaced by
            // params when it is added below.
            val item: View = activity.getLayoutInflater().inflate(R.layout.qg_view_login_item, null)
            val accountTxt: TextView = item.findViewById(R.id.qg_txt_login_item)
            accountTxt.setText(account)
            // 选择历史账号后填入邮箱输入框
            accountTxt.setOnClickListener {
                // The popup closes first; setText afterwards fires the watcher, which resets the
                // tip again and shows the clear button.
                popupWindow?.dismiss()
                if (emailAlert != null && emailTips != null) {
                    emailAlert?.visibility = View.GONE
                    emailTips?.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                    emailTips?.setText(activity.resources.getString(R.string.gs_common_msg_email_input_hint))
                }
                emailInput.setText(accountTxt.getText().toString())
            }

            val delImg: ImageView = item.findViewById(R.id.qg_img_login_info_delete)
            delImg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The row's text names the account, so removal is by value; with duplicates,
                    // List.remove drops only the first match.
                    val delAccount = accountTxt.getText().toString()
                    //如果账户输入栏的值跟删除的值一致，就清空账户输入栏
                    if (emailInput.text.toString() == delAccount) {
                        emailInput.setText("")
                    }
                    // The row is hidden and then detached, so childCount below counts only the
                    // rows that remain.
                    item.visibility = View.GONE
                    listView.removeView(item)
                    LastLoginManager.removeHistoryAccount(delAccount)
                    accountList.remove(delAccount)
                    // Removing the last row hides the "more" icon, closes the window and empties
                    // the list.
                    if (listView.childCount == 0) {
                        emailMore?.setVisibility(View.GONE)
                        popupWindow?.dismiss()
                        accountList.clear()
                    } else {
                        // Otherwise the window is resized to the new count; going from 3 accounts
                        // to 2 shrinks it to twice the field height, while 7 down to 6 stays at
                        // five rows.
                        listView.invalidate()
                        val itemHeight = emailInput.height
                        val height = if (5 > accountList.size) accountList.size else 5
                        val popupHeight = height * itemHeight
                        val popupWidth = if (emailLayout != null) emailLayout!!.width else emailInput.width

                        popupWindow?.update(popupWidth, popupHeight)
                    }
                }
            }
            )
            // A single params object is shared by all rows, so every row has the same fixed size.
            listView.addView(item, params)
        }
        //设置下拉列表的布局文件
        var listParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        listView.orientation = LinearLayout.VERTICAL
        listView.setLayoutParams(listParams)
        // A 1 px inset keeps the rows inside the background's edge, and dividers are drawn only
        // between rows.
        listView.setPadding(1, 1, 1, 1)
        listView.setBackgroundResource(R.drawable.qg_account_pop_bg)
        listView.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        listView.setDividerDrawable(activity.resources.getDrawable(R.drawable.qg_input_divider_s))
        listView.invalidate()
        // The list is wrapped in a ScrollView so that more than five rows can scroll within the
        // capped popup height.
        val scrollView: ScrollView = ScrollView(activity)
        scrollView.addView(listView)
        return scrollView
    }

    /**
     * Moving the selection to the end keeps the cursor after the last character once the masking
     * changes.
     */
    fun showPassword() {
        passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()

        passwordInput?.let { input ->
            input.setSelection(input.text?.length ?: 0)
        }
        passwordEye?.setImageResource(R.drawable.hw_eye_open)
        //密码显示着就把图标换成亮着的
    }

    /**
     * Masks the password again, keeps the cursor at the end and swaps the icon to its closed
     * image.
     */
    fun hidePassword() {
        passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordInput?.let { input ->
            input.setSelection(input.text?.length ?: 0)
        }
        passwordEye?.setImageResource(R.drawable.hw_eye_close)
        //把密码输入框的状态换成密文状态
    }

    /**
     * Uses the decor view's window token, so the keyboard is closed for whichever view in the
     * Activity's window holds it.
     */
    private fun hideKeyboard(activity: Activity) {
        val imm = activity.applicationContext.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        //隐藏软键盘
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /**
     * Does nothing when no dropdown has been created yet.
     */
    fun dismissPopup() {
        popupWindow?.dismiss()
    }

    fun getStatus(): LoginState? {
        return null
    }

}
