package com.account.login

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.bean.QGUserBindInfo
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.bean.UserBindResult
import com.torrora.android.sdk.innerbean.BindInfo
import com.torrora.android.sdk.innerbean.BindItem
import com.torrora.android.sdk.innerbean.toMap
import com.torrora.android.sdk.listener.CheckThirdBindListener
import com.torrora.android.sdk.listener.UserBindListener
import com.torrora.android.sdk.listener.UserUnBindListener
import com.torrora.android.sdk.user.BindEmailActivity
import com.torrora.android.sdk.user.activity.CheckThirdBindHelpActivity
import com.torrora.android.sdk.user.activity.ThirdBindV2Activity
import com.torrora.android.sdk.user.activity.ThirdUnBindV2Activity

/**
 * `ThirdPartyBindManager` is the entry for binding, unbinding and bind checks of accounts,
 * starting the matching Activity and passing the results on to the registered callbacks.
 *
 * - Bind results are read from the result code (`Activity.RESULT_OK`, `Activity.RESULT_CANCELED`
 *   or -100 for a failure) and the `loginType`, `bindAccountName`, `error_code` and `error` extras.
 * - Every result is followed by `onBindInfoChanged` with the current user's bind info.
 * - Login type "13" is the Email account, which has its own bind page and cannot be unbound.
 */
object ThirdPartyBindManager {

    /**
     * Uses the SDK's current Activity, so a bind started from here always runs on that Activity.
     */
    fun bindAccount(loginOpenType: String) {
        startBindCheck(SDKImpl.getInstance().getCurrentActivity(), loginOpenType)
    }

    /**
     * Determines from the cached user data whether the login type is already bound and
     * continues with [dispatchBind].
     * - For type "23" the bound state comes from a non-empty mobile number.
     */
    fun startBindCheck(activity: Activity, loginOpenType: String) {
        // A missing link anywhere in the chain (no user data, no bind info, no entry for the type)
        // gives a null item, which counts as unbound.
        val item: BindItem? = LoginDataManager.userData?.bindInfo?.toMap()?.get(loginOpenType)
        val isBound = item?.isBind == true
        if (loginOpenType == "23") {
            val mobile: String? = LoginDataManager.userData?.mobile
            dispatchBind(activity, !TextUtils.isEmpty(mobile), loginOpenType)
        } else
            dispatchBind(activity, isBound, loginOpenType)
    }

    /**
     * Registers the bind listener and starts the bind page.
     * - "13" (Email): reports code 0 if the Email is already bound, otherwise opens BindEmailActivity;
     * - other types open ThirdBindV2Activity.
     *
     * @param activity       Activity that starts the binding
     * @param loginOpenType  Type of account to bind
     * @param bound          Whether the type is already bound
     * @param listener       Bind callback
     */
    fun startBindFlow(
        activity: Activity,
        loginOpenType: String,
        bound: Boolean,
        listener: UserBindListener,
    ) {
        // Registered before the Email check, so this listener replaces the previous one even when
        // the result is reported at once.
        CallbackRegistry.setUserBindListener(listener)
        if ("13" == loginOpenType) {
            val bindInfo: BindInfo? = LoginDataManager.userData?.bindInfo
            if (bindInfo?.bindEmail?.isBind == true) {
                listener.onResult(0, "already bound")
                return
            }
            BindEmailActivity.start(activity)
            return
        }
        ThirdBindV2Activity.start(activity, loginOpenType, bound)
    }

    /**
     * Starts the unbind page for the login type; the result is passed to the `UserUnBindListener`.
     * - Type "13" (Email) cannot be unbound: the listener gets -3 at once.
     * - Otherwise the listener is registered and ThirdUnBindV2Activity is started.
     *
     * @param activity       Current Activity
     * @param loginOpenType  Type of account to unbind
     * @param bound          Whether the type is bound
     * @param listener       Unbind callback
     */
    fun startUnbindFlow(
        activity: Activity,
        loginOpenType: String,
        bound: Boolean,
        listener: UserUnBindListener,
    ) {
        // The listener is not registered here, so any earlier unbind listener stays in
        // CallbackRegistry.
        if ("13" == loginOpenType) {
            listener.onResult(-3, "Operation not supported")
            return
        }
        CallbackRegistry.setUserUnBindListener(listener)
        ThirdUnBindV2Activity.start(activity, loginOpenType, bound)
    }

    /**
     * Registers the `CheckThirdBindListener` and opens the check helper page for the given type.
     */
    fun checkThirdBind(activity: Activity, openType: String, listener: CheckThirdBindListener) {
        CallbackRegistry.setCheckThirdBindListener(listener)
        CheckThirdBindHelpActivity.start(activity, openType)
    }

    fun handleUnbindResult(resultCode: Int, data: Intent?) {
        // With no Intent or no extra, the type is reported as an empty string.
        val bindAccountType = data?.getStringExtra("loginType") ?: ""
        val user: QGUserData? = LoginDataManager.qgUserData
        val userId: String? = user?.getUid()
        // This is the cached bind info at the time the result is handled; it is sent unchanged in
        // every branch.
        val userBindInfo: QGUserBindInfo? = LoginDataManager.getUserBindInfo()
        // Any other result code is ignored: neither the result nor onBindInfoChanged is delivered.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // An unbind result carries only the type; the other fields are null.
                CallbackRegistry.getUserBindCallback().onUnbindResult(
                    UserBindResult.ok(bindAccountType, null, null, null)
                )
                // The flag is true only after RESULT_OK.
                CallbackRegistry.getUserBindCallback().onBindInfoChanged(userId, true, userBindInfo)
            }

            Activity.RESULT_CANCELED -> {
                CallbackRegistry.getUserBindCallback().onUnbindResult(UserBindResult.canceled(bindAccountType))
                CallbackRegistry.getUserBindCallback().onBindInfoChanged(userId, false, userBindInfo)
            }

            -100 -> {
                // With no Intent this gives "null", with no extra "-1", otherwise the number as
                // text, e.g. 404 gives "404".
                val errorCode = data?.getIntExtra("error_code", -1).toString()
                val error = data?.getStringExtra("error") ?: ""
                CallbackRegistry.getUserBindCallback().onUnbindResult(
                    UserBindResult.failed(bindAccountType, errorCode, error)
                )
                CallbackRegistry.getUserBindCallback().onBindInfoChanged(userId, false, userBindInfo)
            }
        }
    }

    fun handleBindResult(resultCode: Int, data: Intent?) {
        val bindAccountType = data?.getStringExtra("loginType") ?: ""
        val user: QGUserData? = LoginDataManager.qgUserData
        val userId: String? = user?.getUid()
        val userBindInfo: QGUserBindInfo? = LoginDataManager.getUserBindInfo()
        when (resultCode) {
            Activity.RESULT_OK -> {
                // A missing account name is reported as an empty string.
                val accountName = data?.getStringExtra("bindAccountName") ?: ""
                val userData = LoginDataManager.userData
                // The bind user id comes from the cached user data for this type and is null if
                // any link is missing.
                val bindUserId: String? = userData?.bindInfo?.toMap()?.get(bindAccountType)?.buid
                CallbackRegistry.getUserBindCallback()
                    .onBindResult(
                        UserBindResult.ok(
                            bindAccountType,
                            accountName,
                            bindUserId,
                            ""
                        )
                    )
                CallbackRegistry.getUserBindCallback().onBindInfoChanged(userId, true, userBindInfo)
            }

            Activity.RESULT_CANCELED -> {
                CallbackRegistry.getUserBindCallback().onBindResult(UserBindResult.canceled(bindAccountType))
                CallbackRegistry.getUserBindCallback().onBindInfoChanged(userId, false, userBindInfo)
            }

            -100 -> {
                // Same conversion as for unbind: "null" without an Intent, "-1" without the extra.
                val errorCode = data?.getIntExtra("error_code", -1).toString()
                val error = data?.getStringExtra("error") ?: ""
                CallbackRegistry.getUserBindCallback().onBindResult(
                    UserBindResult.failed(bindAccountType, errorCode, error)
                )
                CallbackRegistry.getUserBindCallback().onBindInfoChanged(userId, false, userBindInfo)
            }
        }
    }

    fun dispatchBind(activity: Activity, bound: Boolean, loginOpenType: String) {
        if ("13" == loginOpenType) {
            if (bound) {
                val intent = Intent()
                intent.putExtra("loginType", "13")
                // An already bound Email skips the page and reports a synthetic RESULT_OK; its
                // Intent has only loginType, so the account name is empty.
                handleBindResult(Activity.RESULT_OK, intent)
            } else {
                BindEmailActivity.start(activity)
            }
        } else {
            // Every other type is passed on with the bound flag instead of opening a page here.
            SdkEventHandler.onLoginResult(activity, bound, loginOpenType)
        }
    }
}
