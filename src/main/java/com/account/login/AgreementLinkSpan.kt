/*
 * Makes a span of agreement text clickable. A tap uses linkType to pick a URL from
 * LoginDataManager.agreement and opens it in WebActivity with a localized title. The activity is
 * held weakly, so a span kept in a TextView does not keep the activity alive. If the URL is
 * missing or the activity is gone, AccountApi.onAgreementUnavailable() is called instead. Drawing
 * recolors the link and removes its underline.
 */
package com.account.login

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.activity.WebActivity
import java.lang.ref.WeakReference

class AgreementLinkSpan @JvmOverloads constructor(
    activity: Activity,
    private val linkType: Int,
    private var colorRes: Int = R.color.qg_agreement_service_and_policy_color,
) : ClickableSpan() {

    private val activityRef = WeakReference(activity)

    // 1: 服务协议，2: 隐私政策，其他: 第三方协议
    override fun onClick(widget: View) {
        // Any linkType other than 1 or 2, such as 0 or 3, opens the third-party agreement.
        when (linkType) {
            1 -> {
                // Both a null agreement object and a null URL field end here without opening
                // anything.
                val url = LoginDataManager.agreement?.agreement ?: return AccountApi.onAgreementUnavailable()
                activityRef.get()?.let {
                    WebActivity.start(it, it.getString(R.string.qg_agreement_service), url)
                } ?: return AccountApi.onAgreementUnavailable()
            }
            2 -> {
                val url = LoginDataManager.agreement?.privacy ?: return AccountApi.onAgreementUnavailable()
                activityRef.get()?.let {
                    WebActivity.start(it, it.getString(R.string.qg_agreement_policy), url)
                } ?: return AccountApi.onAgreementUnavailable()
            }
            else -> {
                val url = LoginDataManager.agreement?.thirdAgreement ?: return AccountApi.onAgreementUnavailable()
                activityRef.get()?.let {
                    WebActivity.start(it, it.getString(R.string.qg_agreement_third_service), url)
                } ?: return AccountApi.onAgreementUnavailable()
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // The super call sets the paint's link color and underline first, so the two lines after
        // it must come later to override them. With no SDK context, the color set by super stays.
        super.updateDrawState(ds)
        SDKImpl.getInstance().getContext()?.let { ds.color = ContextCompat.getColor(it, colorRes) }
        ds.isUnderlineText = false
    }
}
