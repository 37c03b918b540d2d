/*
 * Wraps the Singular SDK's static API behind one object so callers do not touch Singular directly.
 * init reads the SDK key and secret from app metadata and starts Singular with the launching
 * Activity; it registers logLinkParams to receive data from any Singular link in that Activity's
 * intent. Every other method passes its arguments straight to the SDK. No local flag records
 * whether init ran, so ordering calls after init is left to the caller.
 */
package com.account.login

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.singular.sdk.ShortLinkHandler
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import com.singular.sdk.SingularLinkParams
import org.json.JSONObject

object SingularTracker {

    fun init(activity:Activity) {
        val apiKey: String = AssetsUtils.getMetaString(activity, "Singular_SDK_KEY")
        val secretKey: String = AssetsUtils.getMetaString(activity, "Singular_SDK_SECRET")
        // Both keys must be non-empty; if either is missing, nothing is configured and nothing is
        // logged.
        if(!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey)){
            val config: SingularConfig = SingularConfig(apiKey,secretKey)
            // The link is read from the intent the Activity holds at the moment of this call.
            config.withSingularLink(activity.intent) { singularLinkParams -> logLinkParams(singularLinkParams) }
            Log.d("GSSingular", "init")
            Singular.init(activity, config)
        }
    }

    fun trackEvent(name:String) {
        Singular.event(name)
    }

    fun trackEventWithArgs(name:String,vararg args:Any) {
        // The varargs are spread again so Singular receives them as separate arguments rather than
        // as one array.
        Singular.event(name,*args)
    }

    fun trackEventJson(name:String,json:JSONObject) {
        Singular.eventJSON(name,json)
    }

    fun setGlobalProperty(key:String, value:String, overwrite:Boolean):Boolean {
        // Returns the SDK's own result unchanged.
        return Singular.setGlobalProperty(key,value,overwrite)
    }

    fun clearGlobalProperties() {
        Singular.clearGlobalProperties()
    }

    fun unsetGlobalProperty(key:String) {
        Singular.unsetGlobalProperty(key)
    }

    fun trackRevenue(currency:String, amount:Double) {
        Singular.revenue(currency,amount)
    }

    /**
     * purchase is typed Any and passed through as is; this wrapper does not check what kind of
     * object it is.
     */
    fun trackRevenue(currency:String, amount:Double, purchase:Any) {
        Singular.revenue(currency,amount,purchase)
    }

    fun trackRevenueWithProduct(currency:String, amount:Double, productSKU:String, productName:String, productCategory:String, quantity:Int, unitPrice:Double) {
        Singular.revenue(currency,amount,productSKU,productName,productCategory,quantity,unitPrice)
    }

    fun trackCustomRevenue(customName:String, currency:String, amount:Double) {
        Singular.customRevenue(customName,currency,amount)
    }

    fun trackCustomRevenue(eventName:String, currency:String, amount:Double, purchase:Any) {
        Singular.customRevenue(eventName,currency,amount,purchase)
    }

    fun trackCustomRevenueWithProduct(customName:String, currency:String, amount:Double, productSKU:String, productName:String, productCategory:String, quantity:Int, unitPrice:Double ) {
        Singular.customRevenue(customName,currency,amount,productSKU,productName,productCategory,quantity,unitPrice)
    }

    fun setCustomUserId(customUserId:String) {
        Singular.setCustomUserId(customUserId)
    }

    fun clearCustomUserId() {
        Singular.unsetCustomUserId()
    }

    fun trackingOptIn() {
        Singular.trackingOptIn()
    }

    fun stopAllTracking() {
        Singular.stopAllTracking()
    }

    fun resumeAllTracking() {
        Singular.resumeAllTracking()
    }

    fun checkAllTrackingStopped(): Boolean {
        return Singular.isAllTrackingStopped()
    }

    fun limitDataSharing(limitDataSharing:Boolean) {
        Singular.limitDataSharing(limitDataSharing)
    }

    fun createReferrerShortLink(params:JSONObject, baseLink:String, referrerName:String, referrerId:String, handler:ShortLinkHandler?) {
        // Argument order differs: params comes first here but last in the SDK call. The handler is
        // always wrapped, so passing null is allowed.
        Singular.createReferrerShortLink(baseLink,referrerName,referrerId,params,ShortLinkHandlerWrapper(handler))
    }

    /**
     * Forwards each callback to the wrapped handler when there is one, and drops it otherwise.
     */
    class ShortLinkHandlerWrapper(private val handler: ShortLinkHandler?) : ShortLinkHandler {

        override fun onSuccess(shortLinkURL:String) {
            handler?.onSuccess(shortLinkURL)
        }

        override fun onError(error:String) {
            handler?.onError(error)
        }
    }

    /**
     * Receives the link data from the callback set in init and reads its deep link, passthrough
     * value and deferred flag into locals.
     */
    private fun logLinkParams(singularLinkParams: SingularLinkParams) {
        val deeplink = singularLinkParams.getDeeplink()
        val passthrough = singularLinkParams.getPassthrough()
        val isDeferred = singularLinkParams.isDeferred()
    }

    fun setFcmDeviceToken(fcmDeviceToken:String) {
        Singular.setFCMDeviceToken(fcmDeviceToken)
    }
}
