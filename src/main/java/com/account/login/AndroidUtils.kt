/*
 * Gathers static Android helpers that callers use directly through the object: resource lookup by
 * name, screen size and density, installed-package checks, dp-to-pixel conversion, orientation,
 * and styling of agreement text. Each helper reads only from the Context or Activity it is passed
 * and keeps no state between calls. The agreement path runs from setAgreementText into
 * applyAgreementLinks. That method reads a string resource, marks the link ranges with spans and
 * then gives the result to the TextView.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torrora.android.sdk.R

/**
 * 公用方法
 */
object AndroidUtils {
    /**
     * 获取资源 Id
     *
     * @param context 上下文
     * @param type    类型
     * @param name    名称
     * @return 资源 Id
     */
    @JvmStatic
    fun getResourceId(context: Context, type: String, name: String): Int {
        // The lookup runs against the app's own package, and Android returns 0 when no resource of
        // that type and name exists, so callers must treat 0 as not found.
        return context.resources.getIdentifier(name, type, context.packageName)
    }

    /**
     * 获取手机分辨率
     *
     * @return 宽、高、densityDpi
     */
    @JvmStatic
    fun getScreenMetrics(context: Context): IntArray {
        // Slot order is fixed: index 0 is width and index 1 is height, both in pixels, and index 2
        // is density dpi.
        val metrics = IntArray(3)
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        metrics[0] = dm.widthPixels // width
        metrics[1] = dm.heightPixels // height
        metrics[2] = dm.densityDpi
        return metrics
    }

    /**
     * 查看是否安装app
     * @param packageName 要检查的app的包名
     */
    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        // Blank names return false before any lookup is made; a missing package makes
        // getPackageInfo throw, and the catch turns that into false.
        if (packageName.isBlank()) return false
        try {
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            //如果没有找到则会抛出异常
            return false
        }
        return true
    }

    /**
     * 通过手机像素将dp转化成px值
     */
    @JvmStatic
    fun dpToPx(context: Context, dpValue: Float): Int {
        val res = context.resources
        val metrics: DisplayMetrics = res.getDisplayMetrics()
        // Adding 0.5 before truncation rounds to the nearest pixel for non-negative input: 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (dpValue * metrics.density + 0.5f).toInt()
    }

    /**
     * 是否为横屏
     */
    @JvmStatic
    fun isLandscape(context: Context?): Boolean {
        // A null context returns false instead of throwing, and only ORIENTATION_LANDSCAPE counts
        // as landscape.
        val mConfiguration: Configuration =
            (context ?: return false).resources.configuration //获取设置的配置信息
        val ori: Int = mConfiguration.orientation //获取屏幕方向
        return ori == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * 设置 用户协议和隐私政策文本样式和事件
     * @param view
     */
    @JvmStatic
    fun setAgreementText(activity: Activity, view: TextView?) {
        applyAgreementLinks(activity, view, R.string.sdk_agreement_content2)
    }

    /**
     * 为协议字符串中《》括起或成对“@”标记的内容设置链接，“@”标记会被移除
     *
     * @param activity 用于获取资源字符串
     * @param view 用于设置LinkMovementMethod和显示文本
     * @param stringRes 协议字符串资源
     */
    @JvmStatic
    fun applyAgreementLinks(activity: Activity, view: TextView?, stringRes: Int) {
        // Any exception, such as setSpan rejecting an out-of-range index from a malformed string,
        // is printed and swallowed, and the view's text is left unchanged.
        try {
            val contentStr = activity.getString(stringRes)
            var ssb = SpannableStringBuilder(contentStr)

            // Strings containing 《 use bracket mode and keep their characters; all other strings
            // use @ mode, which deletes every marker.
            if (contentStr.contains("《")) {

                // 第一对《》的括号下标
                val privacyPolicyStart =  contentStr.indexOf("《")
                val privacyPolicyEnd =   contentStr.indexOf("》")

                // 第二对《》的括号下标
                val userAgreementStart = contentStr.indexOf("《", privacyPolicyStart + 1)
                val userAgreementEnd =   contentStr.indexOf("》", privacyPolicyEnd + 1)
                // The spans include the brackets themselves because the end is the closing index
                // plus one; a second pair is linked only when a second 《 exists, since otherwise
                // its index is -1.
                if (privacyPolicyStart != -1) {
                    ssb.setSpan(AgreementLinkSpan(activity,1,  R.color.qg_agreement_service_and_policy_color_login),
                        privacyPolicyStart, privacyPolicyEnd + 1, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    if(userAgreementStart > 0){
                        ssb.setSpan(AgreementLinkSpan(activity,2, R.color.qg_agreement_service_and_policy_color_login),
                            userAgreementStart, userAgreementEnd + 1, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            else {
                // 第一段链接起始“@”的下标
                val userAgreementStart =  contentStr.indexOf("@")
                // 第一段链接结束“@”的下标
                val userAgreementEnd = contentStr.indexOf("@",userAgreementStart + 1)
                // 第二段链接起始“@”的下标
                val privacyPolicyStart = contentStr.indexOf("@",userAgreementEnd + 1)
                // 第二段链接结束“@”的下标
                val privacyPolicyEnd = contentStr.indexOf("@",privacyPolicyStart + 1)


                // 第三段链接起始“@”的下标
                val childPrivacyStart = contentStr.indexOf("@",privacyPolicyEnd + 1)
                // 第三段链接结束“@”的下标
                val childPrivacyEnd = contentStr.indexOf("@",childPrivacyStart + 1)

                // 移除全部“@”后，下标按之前已移除的“@”个数前移
                val strippedStr = contentStr.replace("@", "")
                ssb = SpannableStringBuilder(strippedStr)
                if (userAgreementStart != -1) {
                    // Worked example: a@bc@d@ef@ has markers at 1, 4, 6 and 9 and strips to
                    // abcdef, so the first span is [1, 4-1) = bc and the second is [6-2, 9-3) =
                    // ef.
                    ssb.setSpan(AgreementLinkSpan(activity,1, R.color.qg_agreement_service_and_policy_color_login),
                        userAgreementStart, userAgreementEnd -1 , android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    if(privacyPolicyStart > 0){
                        ssb.setSpan(AgreementLinkSpan(activity,2,  R.color.qg_agreement_service_and_policy_color_login),
                            privacyPolicyStart - 2, Math.min(privacyPolicyEnd - 3, strippedStr.length), android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                }

                // 第三段链接，如果存在则添加超链接
                if (childPrivacyStart > 0 && childPrivacyEnd > 0) {
                    // The third range shifts back by four removed markers at its start and five at
                    // its end, and min against the stripped length keeps the end inside the text.
                    ssb.setSpan(AgreementLinkSpan(activity,3, R.color.qg_agreement_service_and_policy_color_login),
                        childPrivacyStart - 4, Math.min(childPrivacyEnd - 5, strippedStr.length), android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }



            // Clickable spans only respond to taps when the TextView uses LinkMovementMethod.
            if (view != null) {
                view.movementMethod = LinkMovementMethod.getInstance()
            }
            if (view != null) {
                // A transparent highlight hides the color drawn over a tapped link.
                view.highlightColor = ContextCompat.getColor(activity, android.R.color.transparent)
            }
            view?.setText(ssb)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
