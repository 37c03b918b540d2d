/*
 * First DMA consent screen with two buttons. Accept stores consent as true through
 * HWFirebaseManager and closes. The other button opens the detailed config screen and closes this
 * one. Back stores false and closes.
 */
package com.torrora.android.sdk.dma

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.firebase.HWFirebaseManager
import np.NPSecureUtils

class DMAOptionUI2Activity : BaseActivity() {

    private fun bindButtons() {
        val btn1 = findViewById<Button?>(R.id.btn_1)
        btn1?.setOnClickListener { onConfigClick(this, it) }
        val btn2 = findViewById<Button?>(R.id.btn_2)
        btn2?.setOnClickListener { onAcceptClick(this, it) }

        // Added after BaseActivity's callback, so the dispatcher calls this one first and
        // BaseActivity's hook and BackPressGuard are not reached; back counts as declining.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d("GSDMAUI2Act", "Back button pressed")
                HWFirebaseManager.getInstance().setDMAConfig(false)
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NPSecureUtils.s(this)
        super.onCreate(savedInstanceState)
        // The layout must be set before bindButtons, whose findViewById calls would otherwise
        // return null and leave the buttons without listeners.
        setContentView(R.layout.hw_dma_activity_option2)
        bindButtons()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DMAOptionUI2Activity::class.java))
        }

        private fun onAcceptClick(activity: DMAOptionUI2Activity, view: View) {
            Log.d("GSDMAUI2Act", "Accept")
            HWFirebaseManager.getInstance().setDMAConfig(true)
            activity.finish()
        }

        /** 打开详细设置页并关闭当前页 */
        private fun onConfigClick(activity: DMAOptionUI2Activity, view: View) {
            DMAOptionUI2ConfigActivity.start(activity)
            activity.finish()
        }
    }
}
