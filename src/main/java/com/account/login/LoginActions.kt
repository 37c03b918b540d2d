/*
 * Declares the lifecycle and login hooks that a login implementation provides. It also holds a
 * helper object of static actions that Java callers invoke with that implementation passed in.
 * showUserMenu registers a touch listener that maps menu codes 1 to 4 to the user center, a web
 * page, customer service and logout. openUserCenter and postUserCenterEvent act only when an
 * activity is given and LoginDataManager.ready is true. Otherwise they log a warning.
 */
package com.account.login

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import org.greenrobot.eventbus.EventBus
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.activity.ThirdBindV1Activity
import com.torrora.android.sdk.activity.WebActivity
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.user.activity.UserCenterActivity

interface LoginActions {

    // The hooks SdkEventHandler implements.
    fun onParamsReceived(params: Map<*, *>)
    fun onActivityCreated(activity: Activity)
    fun onActivityAttached(activity: Activity?)
    fun onBaseActivityCreated(activity: BaseActivity)
    fun onBaseActivityResult(activity: BaseActivity, requestCode: Int, resultCode: Int, data: Intent?)
    fun onLogout(activity: Activity?)
    fun onSwitchAccount(activity: Activity?)
    fun onLoginResult(activity: Activity?, isSuccess: Boolean, result: String?)
    fun createModule(): LoadingFragment?
    fun createPrimaryModule(): LoadingFragment?
    
    object LoginActionsHelper {
        @JvmStatic
        fun showUserMenu(loginActions: LoginActions, activity: Activity) {
            if (SdkConfig.getInstance().userMenuOpenEnabled) {
                ActionDispatcher.setActionListener(object : ViewTouchListener {
                    override fun onViewEvent(view: View, eventType: Short) {
                        // Event codes other than 1 to 4 match no branch and do nothing.
                        when(eventType){
                            1.toShort() -> {
                                //个人中心
                                QuickGameManager.getInstance().enterUserCenter(SDKImpl.getInstance().getCurrentActivity())
                            }
                            2.toShort() ->{
                                WebActivity.open(SDKImpl.getInstance().getCurrentActivity(), "", SDKImpl.webPageUrl)
                            }
                            3.toShort() ->{
                                CallbackRegistry.getCustomerServiceCallback().onCustomerServiceClicked()
                            }
                            4.toShort() ->{
                                val userData = LoginDataManager.userData
                                // A guest whose product config sets guestShowBind must confirm
                                // through a dialog first. Everyone else, including the case where
                                // userData is null, is logged out at once.
                                if (userData != null && userData.isGuest && LoginDataManager.initData.productConfig.guestShowBind) {
                                    // The dialog is built on the activity passed to showUserMenu,
                                    // while the other branches use SDKImpl's current activity.
                                    DialogHelper.showTwoButtonDialog(activity,
                                        activity.getString(R.string.gs_user_title_logout_dialog),
                                        activity.getString(R.string.gs_user_warning_logout),
                                        LogoutConfirmListener()
                                    )
                                } else {
                                    SDKImpl.getInstance().logout(SDKImpl.getInstance().getCurrentActivity())
                                }
                            }
                        }
                    }
                })
            }
        }

        @JvmStatic
        fun openUserCenter(loginActions: LoginActions, activity: Activity?) {
            // A null activity or data that is not ready only logs a warning and starts nothing.
            if (activity != null && LoginDataManager.ready) {
                UserCenterActivity.start(activity)
                SDKImpl.getInstance().onUserCenterStateChanged(activity)
            } else {
                Log.w("GSILoginManager", "call userCenter fail: init not success")
            }
        }

        @JvmStatic
        fun postUserCenterEvent(loginActions: LoginActions, activity: Activity?) {
            if (activity != null && LoginDataManager.ready) {
                // Unlike openUserCenter, this opens nothing; it only posts a CloseEvent on the
                // default EventBus.
                EventBus.getDefault().post(UserCenterActivity.CloseEvent())
            } else {
                Log.w("GSILoginManager", "call userCenter fail: init not success")
            }
        }

        @JvmStatic
        fun openThirdBind(loginActions: LoginActions, activity: Activity, fromSdk: Boolean, loginOpenType: String) {
            // fromSdk false opens the bind screen and true opens the unbind screen, both with the
            // same open type.
            if (!fromSdk) {
                ThirdBindV1Activity.launch(activity, loginOpenType)
            } else {
                ThirdBindV1Activity.launchUnbind(activity, loginOpenType)
            }
        }

        // Only confirm logs out; cancel leaves the session as it is.
        private class LogoutConfirmListener : DialogHelper.DialogCallback {
            override fun onConfirm() {
                SDKImpl.getInstance().logout(SDKImpl.getInstance().getCurrentActivity())
            }

            override fun onCancel() {}
        }
    }
}
