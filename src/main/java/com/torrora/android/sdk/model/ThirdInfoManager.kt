/*
 * Keeps third-party login records in preferences as one JSON array that is read and rewritten
 * whole. Each public call loads the array through getThirdLoginInfoList and works on a mutable
 * copy. A change writes the full array back through saveThirdLoginInfoList. Saving replaces any
 * earlier record with the same uid. A separate bind record is stored as one JSON object under its
 * own key.
 */
package com.torrora.android.sdk.model

import android.util.Log

import com.account.login.AgreementPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.innerbean.ThirdLoginInfo
import com.torrora.android.sdk.utils.log.QGLog

import org.json.JSONObject

object ThirdInfoManager {
    private const val TAG = "GSThirdLoginInfoManager"
    /**
     * Reads the string under thirdLoginInfoV2, with "[]" passed as the default argument, and
     * parses it with Gson. The result is nullable, so callers treat null as an empty list.
     */
    private fun getThirdLoginInfoList(): List<ThirdLoginInfo>? {
        val thirdLoginInfoList = AgreementPrefs.getString(SDKImpl.getInstance().getContext(), "gs_common_prefs",
            "thirdLoginInfoV2", "[]")
        QGLog.d(TAG, "getThirdLoginInfoList: $thirdLoginInfoList")
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the List element type at runtime, so Gson builds
        // ThirdLoginInfo objects rather than maps.
        return gson.fromJson(thirdLoginInfoList, object : TypeToken<List<ThirdLoginInfo?>?>() {}.type)
    }

    /**
     * Overwrites the whole stored array, so callers must pass the complete list, not only the
     * changed entries.
     */
    private fun saveThirdLoginInfoList(thirdLoginInfoList: List<ThirdLoginInfo>) {
        val gs = Gson()
        val json = gs.toJson(thirdLoginInfoList)
        Log.d(TAG, "saveThirdLoginInfo: $json")
        AgreementPrefs.putValue(SDKImpl.getInstance().getContext(), "gs_common_prefs",
            "thirdLoginInfoV2", json)
    }

    /**
     * Adds a record or replaces the one for the same uid, and the new record goes to the end. For
     * example, [A, B] saved again with A becomes [B, A'].
     */
    fun saveThirdLoginInfo(
        uid: String,
        openType: String,
        thirdUid: String,
        thirdAccessToken: String,
        otherAccountName: String,
        authToken: String
    ) {
        val currentThirdLoginInfo = ThirdLoginInfo(uid, openType, thirdUid, thirdAccessToken,
            otherAccountName, authToken)
        val thirdLoginInfoList = getThirdLoginInfoList()
        // A mutable copy is needed so entries can be removed and appended before the list is
        // written back.
        val thirdInfoList: MutableList<ThirdLoginInfo> = if (thirdLoginInfoList == null) { // 第一次保存第三方登录数据
            ArrayList()
        } else {
            ArrayList(thirdLoginInfoList)
        }

        //判断是否已保存过同一账号数据
        val foundThirdDataIndex = findThirdInfo(thirdInfoList, currentThirdLoginInfo.uid)
        // Only the first match is removed. Because this method always removes before it adds,
        // saving through it leaves one record per uid.
        if (foundThirdDataIndex != -1) {
            thirdInfoList.removeAt(foundThirdDataIndex)
        }
        thirdInfoList.add(currentThirdLoginInfo)
        saveThirdLoginInfoList(thirdInfoList)
    }

    fun removeThirdLoginInfo(uid: String) {
        Log.d(TAG, "removeThirdLoginInfo: $uid")
        val thirdLoginInfoList = getThirdLoginInfoList()
        val thirdInfoList: MutableList<ThirdLoginInfo> =
            thirdLoginInfoList?.let { ArrayList(it) } ?: ArrayList()

        //判断是否已保存过同一账号数据
        val foundThirdDataIndex = findThirdInfo(thirdInfoList, uid)
        // Storage is rewritten only when a record is found. A missing uid writes nothing.
        if (foundThirdDataIndex != -1) {
            thirdInfoList.removeAt(foundThirdDataIndex)
            saveThirdLoginInfoList(thirdInfoList)
        } else {
            Log.d(TAG, "not found third login info for $uid")
        }
    }

    /**
     * Returns the first record whose uid matches. Returns null when there is no match or the
     * parsed list is null.
     */
    fun getThirdLoginInfo(uid: String): ThirdLoginInfo? {
        val thirdLoginInfoList = getThirdLoginInfoList()
        if (thirdLoginInfoList != null) {
            for (item in thirdLoginInfoList) {
                if (item.uid == uid) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Works like getThirdLoginInfo but also requires openType to match, so a record for the uid
     * with another openType gives null.
     */
    fun getThirdLoginInfoByOpenType(uid: String, openType: String): ThirdLoginInfo? {
        val thirdLoginInfoList = getThirdLoginInfoList()
        if (thirdLoginInfoList != null) {
            for (item in thirdLoginInfoList) {
                if (item.uid == uid && item.openType == openType) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Replaces any earlier bind record. It is independent of the login list under
     * thirdLoginInfoV2.
     */
    fun saveThirdBindInfo(
        userOpenId: String?, otherAccountName: String?, openType: String,
        accessToken: String?, appToken: String?
    ) {
        // The org.json put method with a null value stores no key, so null arguments are left out
        // of the saved object.
        val json = JSONObject()
        json.put("openType", openType)
        json.put("userOpenId", userOpenId)
        json.put("otherAccountName", otherAccountName)
        json.put("accessToken", accessToken)
        json.put("appToken", appToken)
        Log.d(TAG, "saveThirdBindInfo: $json")
        AgreementPrefs.putValue(SDKImpl.getInstance().getContext(), "gs_common_prefs",
            "bindThirdInfo", json.toString())
    }

    /**
     * Scans the list in order and returns the index of the first uid equal to findToken, or -1
     * when there is none.
     */
    private fun findThirdInfo(
        thirdInfoList: List<ThirdLoginInfo>,
        findToken: String
    ): Int {
        for (i in thirdInfoList.indices) {
            val thirdLoginInfo = thirdInfoList[i]
            if (findToken == thirdLoginInfo.uid) {
                return i
            }
        }
        return -1
    }
}
