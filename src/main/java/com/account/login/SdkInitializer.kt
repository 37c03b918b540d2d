/*
 * Starts analytics and login SDKs from LoginDataManager.initData.productConfig. A missing config
 * block yields an empty key and a production flag of false. Each consent service is set up only
 * when its key is non-empty. Each service receives the negated production flag as its third
 * argument, so a missing flag passes true.
 */
package com.account.login

import android.app.Application
import android.content.Context
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import android.text.TextUtils

/**
 * Initializes third-party SDKs based on the product config.
 */
object SdkInitializer {

    fun initAdjust(context: Context) {
        val token = LoginDataManager.initData.productConfig.evtTool?.adjustConfig?.appToken ?: ""
        val isProduction = LoginDataManager.initData.productConfig.evtTool?.adjustConfig?.production ?: false
        if (!TextUtils.isEmpty(token)) {
            ConsentManager.getInstance().init(context, token, !isProduction)
        }
    }

    /**
     * VK and TapTap are initialized on every call, whatever the config says. VK needs the
     * Application, which is taken from context.applicationContext.
     */
    fun initThirdPartySdks(context: Context) {
        VKLoginHelper.initVkSdk(context.applicationContext as Application)
        TapTapLoginManager.init(context)
        val afDevKey = LoginDataManager.initData.productConfig.evtTool?.afConfig?.devKey ?: ""
        val afIsProduction = LoginDataManager.initData.productConfig.evtTool?.afConfig?.production ?: false
        if (!TextUtils.isEmpty(afDevKey)) {
            ConsentReporter.getInstance().init(context, afDevKey, !afIsProduction)
        }

        val aihelpAppKey = LoginDataManager.initData.productConfig.evtTool?.aihelpConfig?.appkey ?: ""
        val aihelpAppId = LoginDataManager.initData.productConfig.evtTool?.aihelpConfig?.appid
        val aihelpDomain = LoginDataManager.initData.productConfig.evtTool?.aihelpConfig?.domain
        if (!TextUtils.isEmpty(aihelpAppKey)) {
            // No AIHelp setup is performed here.
        }
    }
}
