/*
 * Keeps a history of login entries as one Gson-serialized JSON list in the "gs_common_prefs" store
 * under "thirdLoginInfoV2", accessed through AgreementPrefs. Nothing is cached in memory: every
 * read parses the stored string again, and every change copies the current list, edits the copy,
 * then writes the whole list back through saveLoginInfoList. An entry is identified by the pair of
 * uid and openType, and new or repeated logins go to the end of the list, so list order follows
 * login recency. historyUserInfoList turns the stored entries into display objects, and
 * saveThirdBindInfo keeps a single separate record under its own key.
 */
package com.torrora.android.sdk.manager

import android.util.Log
import com.account.login.AgreementPrefs
import com.account.login.SdkEventHandler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.bean.HistoryUserInfo
import com.torrora.android.sdk.innerbean.HistoryLoginInfo
import com.torrora.android.sdk.utils.log.QGLog
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

internal object LoginInfoManager {
    /**
     * Returns the object itself, so code using instance and code using LoginInfoManager directly
     * share the same stored list.
     */
    val instance get() = this

    /**
     * 添加登录信息
     * *如果存在相同的uid和openType，移除旧的，添加新的
     */
    fun addLoginInfo(
        uid: String,
        userName: String,
        openType: String,
        googleName: String?,
        facebookName: String?,
        appleName: String?,
        authToken: String
    ) {
        // The login time is the current epoch milliseconds, which historyUserInfoList later
        // formats as a date.
        val loginInfo = HistoryLoginInfo(
            uid,
            userName,
            authToken,
            openType,
            System.currentTimeMillis(),
            googleName,
            facebookName,
            appleName
        )
        // A null stored list counts as empty, and copying gives a mutable list to edit before
        // saving.
        val tempList = java.util.ArrayList(loginInfoList ?: emptyList())
        var existingIndex = -1
        // Only the first entry with the same uid and openType is replaced; for example [A/g, B/f]
        // plus A/g becomes [B/f, A/g], so logging in again moves the entry to the end.
        for ((index, item) in tempList.withIndex()) {
            if (item.uid == loginInfo.uid && item.openType == loginInfo.openType) {
                existingIndex = index
                break
            }
        }
        if (existingIndex != -1) {
            tempList.removeAt(existingIndex)
        }
        // Appending keeps the newest login last, and historyUserInfoList depends on that position
        // to mark the recent entry.
        tempList.add(loginInfo)
        saveLoginInfoList(tempList)
    }

    /**
     * 根据uid找到对应的登录信息
     */
    fun findLoginInfo(uid: String): HistoryLoginInfo? {
        // Matches on uid alone, so when one uid has entries for several openTypes this returns the
        // one stored earliest.
        val loginInfoList = loginInfoList ?: return null
        for (item in loginInfoList) {
            if (item.uid == uid) {
                return item
            }
        }
        return null
    }

    /**
     * 根据uid和openType找到对应的登录信息
     *
     * @param uid uid
     * @param openType openType
     * @return HistoryLoginInfo?
     */
    fun findLoginInfoByOpenType(uid: String, openType: String): HistoryLoginInfo? {
        val infoList = loginInfoList ?: return null
        // Uses the same uid plus openType key that addLoginInfo uses to replace entries.
        return infoList.firstOrNull { it.uid == uid && it.openType == openType }
    }

    /**
     * 移除登录信息
     * @param uid uid
     */
    fun removeLoginInfo(uid: String) {
        QGLog.d("GSLoginInfoManager", "removeLoginInfo: $uid")
        val tempList = java.util.ArrayList(loginInfoList ?: emptyList())
        var existingIndex = -1
        // Only the first entry with this uid is removed, and entries for the same uid with other
        // openTypes stay in the list.
        for ((index, item) in tempList.withIndex()) {
            if (item.uid == uid) {
                existingIndex = index
                break
            }
        }
        // Storage is written only when something was removed; a missing uid just logs.
        if (existingIndex != -1) {
            tempList.removeAt(existingIndex)
            saveLoginInfoList(tempList)
        } else {
            Log.d("GSLoginInfoManager", "not found login info for $uid")
        }
    }

    /**
     * 移除登录信息
     *
     * @param uid uid
     * @param openType 关联的第三方账号类型
     */
    fun removeLoginInfoByOpenType(uid: String, openType: String) {
        QGLog.d("GSLoginInfoManager", "removeLoginInfo: uid=$uid, openType=$openType")
        val tempList = java.util.ArrayList(loginInfoList ?: emptyList())
        var existingIndex = -1
        for ((index, item) in tempList.withIndex()) {
            if (item.uid == uid && item.openType == openType) {
                existingIndex = index
                break
            }
        }
        if (existingIndex != -1) {
            // removeAt hands back the removed entry so its thirdUserName can be reported below.
            val removedInfo = tempList.removeAt(existingIndex)
            saveLoginInfoList(tempList)

            // openType 为 43 时，通知解绑结果
            if ("43" == openType && removedInfo.thirdUserName != null) {
                val result = mutableMapOf<String, Any?>()
                result["unbindSuccess"] = true
                result["openType"] = "43"
                result["credentialId"] = removedInfo.thirdUserName
                SdkEventHandler.onParamsReceived(result)
            }
        } else {
            Log.d("GSLoginInfoManager", "not found login info for uid=$uid, openType=$openType")
        }
    }

    /**
     * 获取历史登录列表
     *
     * @return List<HistoryLoginInfo>
     */
    val loginInfoList: List<HistoryLoginInfo>?
        get() {
            // If the key has never been written, the default "[]" parses to an empty list.
            val thirdLoginInfo = AgreementPrefs.getString(
                SDKImpl.getInstance().context,
                "gs_common_prefs", "thirdLoginInfoV2", "[]"
            )
            val type: Type = object : TypeToken<List<HistoryLoginInfo>>() {}.type
            // Gson may return null here, which is why callers treat a null list as empty.
            val loginInfoList = Gson().fromJson<MutableList<HistoryLoginInfo>>(thirdLoginInfo, type)
            val formatted = loginInfoList?.joinToString(prefix = "[", postfix = "]") {
                "{uid=${it.uid}, openType=${it.openType}, thirdUserName=${it.thirdUserName}}"
            } ?: "[]"
            // The log shows only uid, openType and thirdUserName for each entry, not the whole
            // stored record.
            QGLog.d("GSLoginInfoManager", "get: $formatted")
            return loginInfoList
        }

    private fun saveLoginInfoList(loginInfoList: List<HistoryLoginInfo>) {
        // The whole list is serialized and overwrites the previous value under the same key that
        // loginInfoList reads.
        val json = Gson().toJson(loginInfoList)
        val formatted = loginInfoList.joinToString(prefix = "[", postfix = "]") {
            "{uid=${it.uid}, openType=${it.openType}, thirdUserName=${it.thirdUserName}}"
        }
        QGLog.d("GSLoginInfoManager", "save: $formatted")
        AgreementPrefs.putValue(
            SDKImpl.getInstance().context,
            "gs_common_prefs", "thirdLoginInfoV2", json
        )
    }

    /**
     * Parses storage on its own rather than through loginInfoList, and returns an empty list when
     * parsing gives null.
     */
    val historyUserInfoList: List<HistoryUserInfo>
        get() {
            val thirdLoginInfo = AgreementPrefs.getString(
                SDKImpl.getInstance().context,
                "gs_common_prefs", "thirdLoginInfoV2", "[]"
            )
            val type: Type = object : TypeToken<List<HistoryLoginInfo>>() {}.type
            val loginInfoList: MutableList<HistoryLoginInfo> =
                Gson().fromJson<MutableList<HistoryLoginInfo>>(thirdLoginInfo, type) ?: return emptyList()
            return loginInfoList.mapIndexed { index, item ->
                val historyUserInfo = HistoryUserInfo()
                historyUserInfo.uid = item.uid
                historyUserInfo.userName = item.userName ?: ""
                historyUserInfo.openType = item.openType
                // A null loginTime becomes an empty string; otherwise the date is formatted as
                // year.month.day in the device's default locale and time zone.
                historyUserInfo.loginTime = item.loginTime?.let {
                    SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(it))
                }.orEmpty()
                // Only the last element is flagged as recent, because addLoginInfo appends each
                // new login at the end; a one-entry list marks that entry.
                historyUserInfo.isRecent = (index == loginInfoList.lastIndex)
                historyUserInfo
            }
        }

    /**
     * 用来保存三方绑定时的一些信息
     */
    fun saveThirdBindInfo(
        UserOpenId: String?,
        otherAccountName: String?,
        openType: String,
        access_token: String?,
        app_token: String?
    ) {
        // Each call overwrites the single record under "bindThirdInfo", and with org.json a null
        // value removes the key, so null arguments are left out of the stored JSON.
        val json = JSONObject()
        json.put("openType", openType)
        json.put("userOpenId", UserOpenId)
        json.put("otherAccountName", otherAccountName)
        json.put("accessToken", access_token)
        json.put("appToken", app_token)
        QGLog.d("GSLoginInfoManager", "saveThirdBindInfo: openType=$openType, userOpenId=$UserOpenId")
        AgreementPrefs.putValue(
            SDKImpl.getInstance().context,
            "gs_common_prefs", "bindThirdInfo", json.toString()
        )
    }
}
