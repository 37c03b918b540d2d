/*
 * Keeps one in-memory LastLoginInfo, loaded lazily from AgreementPrefs under the SDK's last-login
 * key, and saves it after each change. The public mutators edit that shared cached object in
 * place, the same one getCachedInfo returns, then call saveLastLoginInfo. refreshToken copies the
 * current session from LoginDataManager into it. The clear and remove methods wipe token, uid,
 * phone or history fields selectively.
 */
package com.account.login

import android.util.Log
import com.google.gson.Gson
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.innerbean.LastLoginInfo
import com.torrora.android.sdk.manager.LoginInfoManager
import com.torrora.android.sdk.utils.log.QGLog

object LastLoginManager {

    /**
     * Read on first access only, so later edits to the stored preference are not picked up; this
     * object is the source of truth afterwards.
     */
    private val infoLazy = lazy { getStoredLoginInfo() }

    private fun getStoredLoginInfo(): LastLoginInfo {
        val raw = AgreementPrefs.getString(SDKImpl.getInstance().getLastLoginKey())
        if (raw.isBlank()) return LastLoginInfo()
        return try {
            val info = Gson().fromJson(raw, LastLoginInfo::class.java)
            // A stored token with no user name takes the first history entry: history ["a","b"]
            // gives "a", and an empty history gives "".
            if (info.lastAuthToken.isNotEmpty() && info.lastUserName.isEmpty()) {
                info.lastUserName = info.historyAccount.firstOrNull().orEmpty()
            }
            info
        } catch (e: Exception) {
            e.printStackTrace()
            LastLoginInfo()
        }
    }

    /** 若缓存的 lastPhoneUid 与 uid 匹配，清除手机相关字段。 */
    fun clearPhoneBinding(uid: String) {
        val cached = infoLazy.value
        if (cached.lastPhoneUid != uid) return
        cached.lastPhoneNum = ""
        cached.lastPhoneCountryCode = ""
        cached.lastPhoneUid = ""
        saveLastLoginInfo()
    }

    /** 持久化缓存的登录信息。 */
    fun saveLastLoginInfo() {
        val info = infoLazy.value
        QGLog.d("GSLastManager", "saveLastLoginInfo: $info")
        // Written as info.toString(), which getStoredLoginInfo later parses with Gson, so the two
        // formats must agree.
        AgreementPrefs.putString(SDKImpl.getInstance().getLastLoginKey(), info.toString())
    }

    fun getCachedInfo(): LastLoginInfo = infoLazy.value

    /**
     * 刷新 token 相关字段（lastAuthToken/lastUid/lastUserName/历史账号）
     * 并写入 openType（未登录时不处理）
     */
    fun refreshToken(openType: String) {
        val loginManager = LoginDataManager
        if (!loginManager.isLoggedIn()) {
            Log.d("GSLastManager", "is not Login")
            return
        }
        val lastLoginInfo: LastLoginInfo = getCachedInfo()
        // authLogin is true only when no openType is passed. The type then falls back to the
        // cached lastOpenType, then the session's openType, then "".
        lastLoginInfo.authLogin = openType.isEmpty()
        var finalOpenType = openType
        if (openType.isEmpty()) {
            finalOpenType = lastLoginInfo.lastOpenType
            if (finalOpenType.isEmpty()) {
                finalOpenType = loginManager.userData?.openType.orEmpty()
            }
        }
        lastLoginInfo.lastOpenType = finalOpenType

        lastLoginInfo.lastAuthToken = loginManager.authToken.orEmpty()
        val userData = loginManager.userData
        if (userData != null) {
            lastLoginInfo.lastUid = userData.uid
            val userName = userData.username
            lastLoginInfo.lastUserName = userName
            // Type "23" links the phone uid only when a phone number is already cached.
            if (openType == "23" && lastLoginInfo.lastPhoneNum.isNotEmpty()) {
                lastLoginInfo.lastPhoneUid = userData.uid
            }
            // Moves the name to the front: ["b","a"] with "a" becomes ["a","b"]. remove drops only
            // the first occurrence.
            if (lastLoginInfo.historyAccount.isEmpty()) {
                lastLoginInfo.historyAccount.add(userName)
            } else {
                lastLoginInfo.historyAccount.remove(userName)
                lastLoginInfo.historyAccount.add(0, userName)
            }
            // 最多保留 10 条历史
            if (lastLoginInfo.historyAccount.size > 10) {
                // With 11 entries this clears subList(10, 11), leaving the 10 most recent.
                lastLoginInfo.historyAccount.subList(10, lastLoginInfo.historyAccount.size).clear()
            }
        }
        QGLog.d("GSLastManager", "refreshToken: $lastLoginInfo")
        saveLastLoginInfo()
    }

    /** 清空 token/uid/userName。 */
    fun clearLastLogin() {
        // History, phone fields and openType are kept.
        val lastLoginInfo: LastLoginInfo = getCachedInfo()
        lastLoginInfo.lastAuthToken = ""
        lastLoginInfo.lastUid = ""
        lastLoginInfo.lastUserName = ""
        saveLastLoginInfo()
    }

    /**
     * 从历史账号中移除指定账号名，并同步更新相关 token/uid 信息。
     * 通过 [LoginInfoManager] 的历史用户信息查找该账号的 uid。
     */
    fun removeHistoryAccount(nameToDelete: String) {
        val userInfo = LoginInfoManager.historyUserInfoList
            .firstOrNull { it.userName == nameToDelete }
        val uid: String? = userInfo?.uid

        val cached: LastLoginInfo = getCachedInfo()
        // The user name itself stays; only token and uid are cleared.
        if (cached.lastUserName == nameToDelete) {
            cached.lastAuthToken = ""
            cached.lastUid = ""
        }
        // A name with no entry in LoginInfoManager's history gives a null uid, and the phone
        // fields are then kept.
        if (uid != null && cached.lastPhoneUid == uid) {
            cached.lastPhoneNum = ""
            cached.lastPhoneCountryCode = ""
            cached.lastPhoneUid = ""
        }
        cached.historyAccount.remove(nameToDelete)
        saveLastLoginInfo()
    }
}
