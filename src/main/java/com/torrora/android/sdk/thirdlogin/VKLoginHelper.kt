/*
 * Runs a VK ID authorization as soon as the activity is created, with a loading indicator shown,
 * and returns the user id and token as the result for request code 1211. A cancel and a failure
 * come back as distinct results. initVkSdk is where VKID.init is called, ahead of any authorize
 * through VKID.instance.
 */
package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.vk.id.AccessToken
import com.vk.id.VKID
import com.vk.id.VKIDAuthFail
import com.vk.id.auth.VKIDAuthCallback
import np.NPSecureUtils

class VKLoginHelper : BaseActivity() {
    companion object {
        fun startVkLogin(activity: Activity) {
            val intent = Intent(activity, VKLoginHelper::class.java)
            activity.startActivityForResult(intent, 1211)
        }

        @JvmStatic
        fun initVkSdk(application: Application) {
            try {
                // Probing the class first lets builds without the VK library skip init.
                // ClassNotFoundException is an Exception, so it is caught and only logged.
                Class.forName("com.vk.id.VKID")
                VKID.init(application)
            } catch (e : Exception) {
                Log.d("GSVKLogin", "exception ${e.message}")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        showLoading("")
        authorize(this)
    }

    fun authorize(context: FragmentActivity) {
        VKID.instance.authorize(context, object : VKIDAuthCallback {
            override fun onAuth(accessToken: AccessToken) {
                val uid = accessToken.userID
                val token = accessToken.token
                Log.d("GSVKLogin", "onSuccess userid=$uid")

                finishWithOK(Intent().apply {
                    putExtra("uid", uid)
                    putExtra("token", token)
                })
            }

            override fun onFail(fail: VKIDAuthFail) {
                // Only Canceled maps to a cancel result; every other VKIDAuthFail comes back as a
                // failure with its description.
                if (fail is VKIDAuthFail.Canceled) {
                    Log.d("GSVKLogin", "cancel")
                    finishWithCancel()
                } else {
                    Log.w("GSVKLogin", "error ${fail.description}")
                    finishWithFail(fail.description)
                }
            }
        })
    }
}
