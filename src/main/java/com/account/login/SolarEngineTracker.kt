/*
 * Wraps the SolarEngine analytics SDK so callers can track purchases, orders, custom and timed
 * events and user properties without checking whether that SDK is packaged. init probes for the
 * SolarEngineManager class and records the result in sdkInitialized. It then pre-initializes with
 * the app key from metadata, builds a config from manifest metadata and a string resource, and
 * initializes. Every other method here that calls the SDK returns early, or returns an empty
 * string, while sdkInitialized is false, so init must run first for any call to reach the SDK.
 * Several calls use the context held by SDKImpl rather than one from the caller.
 */
package com.account.login

import android.content.Context
import android.util.Log
import com.torrora.android.sdk.SDKImpl
import com.reyun.solar.engine.OnAttributionListener
import com.reyun.solar.engine.SolarEngineConfig
import com.reyun.solar.engine.SolarEngineManager
import com.reyun.solar.engine.infos.SEBaseFirstEventModel
import com.reyun.solar.engine.infos.SECustomEventModel
import com.reyun.solar.engine.infos.SEOrderEventModel
import com.reyun.solar.engine.infos.SEPurchaseEventModel
import com.reyun.solar.engine.tracker.SEUserDeleteType
import org.json.JSONException
import org.json.JSONObject

object SolarEngineTracker {

    private const val TAG = "GSSolarEngine"

    /**
     * Starts false and is changed only by the class probes in init and preInit; a failed probe
     * sets it back to false.
     */
    private var sdkInitialized = false

    /**
     * Called only from init after init's own probe has passed; it reads the same Solar_AppKey
     * metadata value that init reads again later for initialize.
     */
    private fun preInit(context: Context) {
        try {
            Class.forName("com.reyun.solar.engine.SolarEngineManager")
            sdkInitialized = true
        } catch (e: Exception) {
            sdkInitialized = false
            return
        }
        val keyAppKey = "Solar_AppKey"
        val appKey = AssetsUtils.getMetaString(context, keyAppKey)
        SolarEngineManager.getInstance().preInit(context, appKey)
    }

    fun init(context: Context) {
        try {
            // A missing SDK class throws ClassNotFoundException, and then init stops here, so no
            // config is built and nothing is sent to the SDK.
            Class.forName("com.reyun.solar.engine.SolarEngineManager")
            sdkInitialized = true
        } catch (e: Exception) {
            sdkInitialized = false
            return
        }

        // preInit runs before the config is built and before initialize, and it probes the class
        // again.
        preInit(context)

        val configBuilder = SolarEngineConfig.Builder()
        val logTag = "Solar_Log"
        // Only the presence of the Solar_Log metadata key matters here; its value is never read.
        if (AssetsUtils.hasMetaData(context, logTag)) {
            configBuilder.logEnabled()
        }

        val keyFbAppId = "solar_fb_appId"
        val fbAppIdIdentifier = AndroidUtils.getResourceId(context, "string", keyFbAppId)
        // An id of 0 is taken to mean no such string resource, and an empty value is skipped too,
        // so the fb app id is set only when the resource exists and is non-empty.
        if (fbAppIdIdentifier != 0) {
            val fbAppID = context.resources.getString(fbAppIdIdentifier)
            if (fbAppID.isNotEmpty()) {
                Log.d(TAG, "setFbAppId $fbAppID")
                configBuilder.setFbAppID(fbAppID)
            }
        }

        val debugTag = "Solar_DebugModel"
        // Debug mode is set explicitly in both branches, keyed on whether Solar_DebugModel
        // metadata exists at all.
        if (AssetsUtils.hasMetaData(context, debugTag)) {
            configBuilder.isDebugModel(true)
        } else {
            configBuilder.isDebugModel(false)
        }
        val config = configBuilder.build()

        // The listener is attached to the built config before initialize receives that config.
        val callback = AttributionCallback()
        config.setOnAttributionListener(callback)

        val keyAppKey = "Solar_AppKey"
        val appKey = AssetsUtils.getMetaString(context, keyAppKey)

        // The trailing lambda receives the init result code, which onInitResult logs, treating 0
        // as success and anything else as a failure.
        SolarEngineManager.getInstance().initialize(
            context,
            appKey,
            config
        ) { code -> onInitResult(code) }

    }


    fun logout() {
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().logout()
    }

    fun getDistinctId(): String {
        // An absent SDK yields an empty string, not null, so callers cannot tell that case apart
        // from an empty id.
        if (!sdkInitialized) return ""
        return SolarEngineManager.getInstance().distinctId
    }

    fun unsetSuperProperty(key: String) {
        if (!sdkInitialized) return
        // The context comes from SDKImpl, not from the caller.
        SolarEngineManager.getInstance().unsetSuperProperty(SDKImpl.getInstance().getContext(), key)
    }

    fun setChannel(channel: String) {
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().setChannel(channel)
    }

    fun userUpdate(properties: JSONObject) {
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().userUpdate(properties)
    }

    fun login(accountID: String) {
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().login(accountID)
    }

    fun userInit(properties: JSONObject) {
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().userInit(properties)
    }

    fun getAccountID(): String {
        if (!sdkInitialized) return ""
        return SolarEngineManager.getInstance().getAccountID()
    }

    fun userAppend(properties: JSONObject) {
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().userAppend(properties)
    }

    class AttributionCallback : OnAttributionListener {
        override fun onAttributionSuccess(attribution: JSONObject) {
            // 归因成功时会调用此方法，返回归因数据内容
            // Methods for returning data on successful attribution
        }

        override fun onAttributionFail(code: Int) {
        }

    }

    private fun onInitResult(code: Int) {
        if (code == 0) {
            Log.d(TAG, "init success")
        } else {
            Log.w(TAG, "init fail $code")
        }
    }

    //支付成功事件
    fun trackPurchaseWithExtend(
        gameOrderNo: String,
        qkOrderNo: String,
        goodsId: String,
        goodsName: String,
        price: Double,
        currency: String,
        purchase: Any?,
        extendInfo: Map<String, Any?>
    ) {
        // sandbox counts as true only when the map holds Boolean true; a missing key, null or the
        // string "true" all give false. This flag is logged even when the SDK is absent.
        val test = extendInfo["sandbox"]?.equals(true) == true
        Log.d(TAG, "paySuccess test: $test")

        if (!sdkInitialized) return
        val extraJsonObject = JSONObject()
        // If put throws, the event is still sent with whatever keys were added before the
        // exception.
        try {
            extraJsonObject.put("qk_order_no", qkOrderNo)
            extraJsonObject.put("sandbox", extendInfo["sandbox"]?.equals(true) == true)
        } catch (e: JSONException) {
            // ignored
        }
        // Arguments are positional for the SDK model: order number, price, currency, an empty
        // string, goods id and name, the literal 1 twice, another empty string, then the extra
        // data.
        val purchaseEvent = SEPurchaseEventModel(
            gameOrderNo,
            price, currency,
            "",
            goodsId,
            goodsName, // 商品名称 / goods name
            1,
            1,
            "",
            extraJsonObject,
        )
        SolarEngineManager.getInstance().trackPurchase(purchaseEvent)
    }

    fun trackPurchaseWithData(
        gameOrderNo: String,
        goodsId: String,
        goodsName: String,
        price: Double,
        currency: String,
        eventData: JSONObject?
    ) {
        Log.d(TAG, "paySuccess :$gameOrderNo")
        if (!sdkInitialized) return
        // Builds the same purchase event as trackPurchaseWithExtend, but the caller supplies the
        // extra data; null becomes an empty JSONObject, and no order number or sandbox flag is
        // added.
        val purchaseEvent = SEPurchaseEventModel(
            gameOrderNo,
            price, currency,
            "",
            goodsId,
            goodsName, // 商品名称 / goods name
            1,
            1,
            "",
            eventData ?: JSONObject(),
        )
        SolarEngineManager.getInstance().trackPurchase(purchaseEvent)
    }


    //支付创建订单回调
    fun trackOrderCreate(
        gameOrderNo: String,
        qkOrderNo: String,
        goodsId: String,
        goodsName: String,
        price: Double,
        currency: String
    ) {
        if (!sdkInitialized) return
        // The order number, goods id and goods name go into the extra data, and the order event is
        // always sent with the fixed text "create success".
        val extraJsonObject = JSONObject()
        try {
            extraJsonObject.put("qk_order_no", qkOrderNo)
            extraJsonObject.put("goods_id", goodsId)
            extraJsonObject.put("goods_name", goodsName)
        } catch (e: JSONException) {
            // ignored
        }
        val orderEvent = SEOrderEventModel(
            gameOrderNo,
            price, currency,
            "",
            "create success",
            extraJsonObject,
        )
        SolarEngineManager.getInstance().trackOrder(orderEvent)
    }


    //设置事件公有属性
    fun setSuperProperty(key: String, value: String) {
        if (!sdkInitialized) return
        // The key and value are sent together with SDKImpl's context, which applies them to later
        // events as a shared property.
        SolarEngineManager.getInstance().setSuperProperties(SDKImpl.getInstance().getContext(), key, value)
    }

    //清除事件公有属性
    fun clearAllSuperProperties() {
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().clearSuperProperties(SDKImpl.getInstance().getContext())
    }

    //自定义事件
    fun trackCustomEvent(
        eventName: String,
        preEventData: JSONObject,
        customEventData: JSONObject
    ) {
        if (!sdkInitialized) return
        // Both JSON objects are wrapped unchanged into one custom event model named eventName.
        SolarEngineManager.getInstance().track(SECustomEventModel(eventName, preEventData, customEventData))
    }

    /**
     * 追加用户属性
     */
    fun userAdd(properties: JSONObject) {
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().userAdd(properties)
    }

    /**
     * 重置用户属性
     */
    fun userUnset(vararg properties: String) {
        if (!sdkInitialized) return
        // The spread operator passes the vararg array on as separate arguments, so an empty call
        // forwards no keys.
        SolarEngineManager.getInstance().userUnset(*properties)
    }

    /**
     * 删除用户数据。
     * Deletes user data.
     */
    fun userDelete(seUserDeleteType: SEUserDeleteType) {
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().userDelete(seUserDeleteType)
    }

    /**
     * 首次事件
     * First event.
     *
     * @param seBaseFirstEventModel : 事件模型/ event model
     */
    fun trackFirstEvent(seBaseFirstEventModel: SEBaseFirstEventModel) {
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().trackFirstEvent(seBaseFirstEventModel)
    }

    /**
     * 开始事件时长统计
     * Starts tracking the event duration.
     * @param eventName 事件名称/ event name
     */
    fun eventStart(eventName: String) {
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().eventStart(eventName)
    }

    /**
     * 结束事件时长统计
     * Finishes tracking the event duration.
     * @param eventName 事件名称/ event name
     */
    fun eventFinish(eventName: String, customProperties: JSONObject) {
        // Takes the same eventName that was given to eventStart, along with custom properties that
        // are sent with the finished event.
        if (!sdkInitialized) return
        SolarEngineManager.getInstance().eventFinish(eventName, customProperties)
    }

}
