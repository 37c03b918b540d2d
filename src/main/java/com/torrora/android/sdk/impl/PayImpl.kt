/*
 * Fetches the goods list from the server and hands its goods IDs to SDKImpl's Google SKU query. It
 * also looks up a CP order's status by its order number. Both flows run asynchronously through
 * HttpClient callbacks, and results reach the caller's listener or DataCallBack. In the goods
 * flow, a failed request or missing data yields an empty list rather than an error.
 */
package com.torrora.android.sdk.impl

import android.util.Log
import com.account.login.ApiException
import com.account.login.HttpClient
import com.account.login.RequestCallback
import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.bean.GoodsData
import com.torrora.android.sdk.listener.DataCallBack
import com.torrora.android.sdk.listener.QueryGoogleSkuListener
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener
import org.json.JSONArray
import org.json.JSONObject

object PayImpl {

    private const val TAG = "GSPayImpl"

    fun getAllGoodsIds(listener: QueryGoogleSkuListener) {
        val url = "/v1/system/goodsList"

        HttpClient.request(url, null, object : RequestCallback<JSONObject> {

            override fun onSuccess(result: JSONObject) {
                Log.d(TAG, "onSuccess $result")
                val jsonObject: JSONObject = result
                val jAryData: JSONArray? = jsonObject.optJSONArray("data")
                jAryData?.let {
                    // The TypeToken describes List<GoodsData>, and Gson builds an ArrayList for
                    // that type, so the declared ArrayList type holds.
                    val arrData: ArrayList<GoodsData> =
                        Gson().fromJson<ArrayList<GoodsData>>(
                            it.toString(),
                            object : TypeToken<List<GoodsData>>() {}.type
                        )
                    val goodsIds = ArrayList<String>()
                    for (d in arrData) {
                        goodsIds.add(d.goodsId)
                    }
                    // GoodsSkuCallback passes the product details from the V5 query on to the
                    // caller's listener unchanged.
                    SDKImpl.getInstance().queryGoogleSku(goodsIds, GoodsSkuCallback(listener))
                } ?: run {
                    // A response without a data array is reported the same way as a failure: an
                    // empty list with no error detail.
                    listener.onResult(emptyList<GoodsData>())
                }
            }

            override fun onFailed(error: ApiException) {
                listener.onResult(emptyList<GoodsData>())
            }
        })
    }

    // V5查询结果回调，转发给listener
    private class GoodsSkuCallback(private val listener: QueryGoogleSkuListener?) : QueryGoogleSkuV5Listener {
        override fun onResult(data: List<ProductDetails>?) {
            listener?.onResult(data)
        }
    }

    fun queryOrderStatus(cpOrderNo: String, back: DataCallBack<Int>?) {

        // 按CP订单号查询订单状态
        val params: MutableMap<String, String> = LinkedHashMap()
        // orderNo is always the fixed value CPORDER; only cpOrderNo changes from call to call.
        params["orderNo"] = "CPORDER"
        params["cpOrderNo"] = cpOrderNo

        HttpClient.request("/v1/auth/queryOrder", params, OrderQueryCallback(back))
    }

    private class OrderQueryCallback(private val back: DataCallBack<Int>?) : RequestCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) {
            Log.d(TAG, "checkOrderStatus $result")
            val jsonObject: JSONObject = result
            var data: JSONObject? = jsonObject.optJSONObject("data")
            // A missing data object gives -1, while a data object without resultCode gives 0,
            // optInt's default; for example, {"data":{}} yields 0.
            val resultCode: Int = data?.optInt("resultCode") ?: -1
            back?.onSuccess(resultCode)
        }

        override fun onFailed(error: ApiException) {
            Log.w(TAG, "checkOrderStatus $error")
            // Only the error message is passed on, and onSuccess is not called for this request.
            back?.onFailure(error.errorMessage)
        }
    }
}
