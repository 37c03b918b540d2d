/*
 * Wraps each Email account request to SdkNetworkService in a new RequestCallback<JSONObject> that
 * sends the outcome to one fixed place. In every wrapper, onSuccess only forwards to handleResult,
 * and no handleResult reads the response JSON. So a success carries only a fixed value or an email
 * captured when the request was made. Bind and change-bind report both outcomes through
 * UserBindListener.onResult, where only the code and the second argument tell success from
 * failure.
 */
package com.account.login

import org.greenrobot.eventbus.EventBus
import com.torrora.android.sdk.listener.DataCallBack
import com.torrora.android.sdk.listener.SendEmailCodeListener
import com.torrora.android.sdk.listener.UserBindListener
import com.torrora.android.sdk.model.QGUserHolder
import org.json.JSONObject

/**
 * `EmailAccountApi` starts the Email account requests: login, verification codes,
 * code verification, binding and changing the bound Email.
 *
 * Results are passed on through the callback wrappers below: the login result is posted
 * on the `EventBus` as a `QGUserHolder`, the other results go to the caller's listener.
 */
object EmailAccountApi {

    /**
     * Holds no state and is created anew for each login, so the events it posts carry nothing that
     * ties them to a particular request.
     */
    class LoginCallback : RequestCallback<JSONObject> {

        override fun onSuccess(result: JSONObject) {
            handleResult(result)
        }

        override fun onFailed(error: ApiException) {
            val loginEvent = QGUserHolder()
            // state code 3: login failed
            loginEvent.setStateCode(3)
            // The failure event carries the exception's code and message, which the success event
            // leaves unset.
            loginEvent.setErrorCode(error.code)
            loginEvent.setMsg(error.errorMessage)
            EventBus.getDefault().post(loginEvent)
        }

        fun handleResult(result: JSONObject) {
            // Nothing from the response JSON is copied into the event; subscribers get only the
            // state code.
            val loginEvent = QGUserHolder()
            // state code 1: login succeeded
            loginEvent.setStateCode(1)
            EventBus.getDefault().post(loginEvent)
        }
    }

    class RegisterEmailCodeCallback(
        private val listener: SendEmailCodeListener
    ) : RequestCallback<JSONObject> {

        override fun onSuccess(result: JSONObject) {
            handleResult(result)
        }

        override fun onFailed(error: ApiException) {
            listener.onFailure(error.code, error.errorMessage)
        }

        fun handleResult(result: JSONObject) {
            listener.onSuccess()
        }
    }

    class ResetEmailCodeCallback(
        private val listener: SendEmailCodeListener
    ) : RequestCallback<JSONObject> {

        override fun onSuccess(result: JSONObject) {
            handleResult(result)
        }

        override fun onFailed(error: ApiException) {
            listener.onFailure(error.code, error.errorMessage)
        }

        fun handleResult(result: JSONObject) {
            listener.onSuccess()
        }
    }

    /**
     * Keeps the requested email because the success report uses it in place of anything from the
     * response.
     */
    class BindEmailCallback(
        private val listener: UserBindListener,
        private val email: String
    ) : RequestCallback<JSONObject> {

        override fun onSuccess(result: JSONObject) {
            handleResult(result)
        }

        override fun onFailed(error: ApiException) {
            listener.onResult(error.code, error.errorMessage)
        }

        fun handleResult(result: JSONObject) {
            listener.onResult(1, email)
        }
    }

    class DataCallbackAdapter(
        private val callBack: DataCallBack<String>
    ) : RequestCallback<JSONObject> {

        override fun onSuccess(result: JSONObject) {
            handleResult(result)
        }

        override fun onFailed(error: ApiException) {
            // Only the message is passed on; the ApiException code is dropped.
            callBack.onFailure(error.errorMessage)
        }

        fun handleResult(result: JSONObject) {
            // On success the caller always receives the literal string "success", never data from
            // the response.
            callBack.onSuccess("success")
        }
    }

    class ChangeBindEmailCallback(
        private val listener: UserBindListener,
        private val newEmail: String
    ) : RequestCallback<JSONObject> {

        override fun onSuccess(result: JSONObject) {
            handleResult(result)
        }

        override fun onFailed(error: ApiException) {
            listener.onResult(error.code, error.errorMessage)
        }

        fun handleResult(result: JSONObject) {
            // Reports the new address rather than the old one, so the listener learns which Email
            // is bound now.
            listener.onResult(1, newEmail)
        }
    }

    fun sendRegisterEmailCode(email: String, callBack: SendEmailCodeListener) {
        // Passes type 2, where sendResetEmailCode passes 3; RegisterEmailCodeCallback and
        // ResetEmailCodeCallback handle results identically.
        SdkNetworkService.getEmailCode(email, 2, RegisterEmailCodeCallback(callBack))
    }

    fun sendResetEmailCode(email: String, callBack: SendEmailCodeListener) {
        SdkNetworkService.getEmailCode(email, 3, ResetEmailCodeCallback(callBack))
    }

    fun loginByEmail(email: String, password: String) {
        // There is no listener parameter, so callers must subscribe to QGUserHolder on the default
        // EventBus before calling, or the result is lost to them.
        SdkNetworkService.emailLogin(email, password, LoginCallback())
    }

    fun verifyEmailCode(email: String, code: String, callBack: DataCallBack<String>) {
        SdkNetworkService.verifyEmailCode(email, code, DataCallbackAdapter(callBack))
    }

    fun changeBindEmail(oldEmail: String, oldCode: String, newEmail: String, newCode: String, listener: UserBindListener) {
        // Sends the old and new Email codes in one request; only newEmail is kept in the callback,
        // for the success report.
        SdkNetworkService.changeBindEmail(oldEmail, oldCode, newEmail, newCode, ChangeBindEmailCallback(listener, newEmail))
    }

    fun bindEmail(email: String, code: String, password: String, listener: UserBindListener) {
        SdkNetworkService.bindEmail(email, code, password, BindEmailCallback(listener, email))
    }
}
