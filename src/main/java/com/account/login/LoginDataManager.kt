/*
 * Process-wide store for the signed-in user's session and the SDK's view of it. The parse methods
 * fill the fields from Gson-decoded server JSON and record the login through LoginInfoManager. The
 * getters then build SDK-facing QGUserData and QGUserBindInfo objects from userData. Every caller
 * shares this state with no synchronisation, so the fields hold whatever the latest parse or
 * clear() left in them.
 */
package com.account.login

import android.util.Log
import com.google.gson.Gson
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.bean.QGRoleInfo
import com.torrora.android.sdk.bean.QGUserBindInfo
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.http.bean.Agreement
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.http.bean.LoginData
import com.torrora.android.sdk.http.bean.UserCenterData
import com.torrora.android.sdk.http.bean.UserData
import com.torrora.android.sdk.innerbean.BindInfo
import com.torrora.android.sdk.manager.LoginInfoManager

/**
 * 登录数据管理器
 */
object LoginDataManager {
    val instance get() = this

    var userData: UserData? = null
    var tips: String? = null
    var loginData: LoginData? = null
    var authToken: String? = null
    var tipsId: Long = 0L
    var userCenterData: UserCenterData? = null
    var regionList: List<Any> = emptyList()
    var checkRealName: Boolean = false
    var roleInfo: QGRoleInfo? = null

    var initData: InitData = InitData()
    var agreement: Agreement? = null
    var ready: Boolean = false
    var accountName: String = ""
    var accountTag: String = ""

    /**
     * Resets only the user-facing fields. loginData, authToken, initData, agreement and the
     * account name and tag survive, and isLoggedIn() turns false because userData becomes null.
     */
    fun clear() {
        userData = null
        tips = null
        userCenterData = null
        roleInfo = null
        tipsId = 0
        checkRealName = false
    }

    /**
     * Requires both a parsed user and a non-empty token; a user without a token counts as logged
     * out.
     */
    fun isLoggedIn(): Boolean = userData != null && !authToken.isNullOrEmpty()

    /**
     * Builds a new object on each call. Each provider entry present in bindInfo copies its flag
     * and account name, and absent entries keep QGUserBindInfo's defaults.
     */
    fun getUserBindInfo(): QGUserBindInfo {
        val gsInfo = QGUserBindInfo()
        userData?.bindInfo?.let { bd ->
            bd.bindFB?.let {
                gsInfo.bindFacebook = it.isBind
                gsInfo.fbAccountName = it.otherAccountName
            }
            bd.bindGoogle?.let {
                gsInfo.bindGoogle = it.isBind
                gsInfo.googleAccountName = it.otherAccountName
            }
            bd.bindEmail?.let {
                gsInfo.bindEmail = it.isBind
                gsInfo.emailAccountName = it.otherAccountName
            }
            bd.bindVK?.let {
                gsInfo.bindVk = it.isBind
                gsInfo.vkAccountName = it.otherAccountName
            }
            bd.bindPlay?.let {
                gsInfo.bindPlay = it.isBind
                gsInfo.playAccountName = it.otherAccountName
            }
            bd.bindLine?.let {
                gsInfo.bindLine = it.isBind
                gsInfo.lineAccountName = it.otherAccountName
            }
            bd.bindTwitter?.let {
                gsInfo.bindTwitter = it.isBind
                gsInfo.twitterAccountName = it.otherAccountName
            }
            bd.bindNaver?.let {
                gsInfo.bindNaver = it.isBind
                gsInfo.naverAccountName = it.otherAccountName
            }
            // Only the bind flag is copied for this entry.
            bd.bd94hi?.let {
                gsInfo.bind94Hi = it.isBind
            }
            bd.bdTapTap?.let {
                gsInfo.bindTapTap = it.isBind
                gsInfo.tapTapAccountName = it.otherAccountName
            }
            bd.bdPPID?.let {
                gsInfo.bindPPID = it.isBind
                gsInfo.ppidAccountName = it.otherAccountName
            }
            bd.signApple?.let {
                gsInfo.bindApple = it.isBind
                gsInfo.appleAccountName = it.otherAccountName
            }
            bd.bdTiktok?.let {
                gsInfo.bindTikTok = it.isBind
                gsInfo.tiktokAccountName = it.otherAccountName
            }
            bd.bdKakao?.let {
                gsInfo.bindKaKao = it.isBind
                gsInfo.kakaoAccountName = it.otherAccountName
            }
            bd.bdSteam?.let {
                gsInfo.bindSteam = it.isBind
                gsInfo.steamAccountName = it.otherAccountName
            }
            bd.bdFido?.let {
                gsInfo.bindFido = it.isBind
                gsInfo.fidoAccountName = it.otherAccountName
            }
        }
        // A null mobile leaves the phone defaults untouched. An empty string explicitly marks the
        // phone as unbound.
        userData?.mobile?.let {
            if (it.isNotEmpty()) {
                gsInfo.bindPhone = true
                gsInfo.phoneNum = it
            } else {
                gsInfo.bindPhone = false
                gsInfo.phoneNum = ""
            }
        }
        return gsInfo
    }

    /**
     * Returns null when no user is stored; otherwise it builds a new snapshot on every read.
     */
    val qgUserData: QGUserData?
        get() {
            userData?.let { ud ->
                return QGUserData().apply {
                    uid = ud.uid
                    displayUid = ud.displayUid
                    userName = ud.username
                    token = ud.token
                    isGuest = ud.isGuest
                    isNewUser = ud.isNewUser
                    preReg = ud.isPreRegister

                    openType = ud.openType.toString()

                    // For any openType other than "1" and "13", the matching stored login record,
                    // if there is one, supplies the third-party uid and token.
                    if (openType != "1" && openType != "13") {
                        val lastLoginUser = LoginInfoManager.instance
                            .findLoginInfoByOpenType(uid, openType)
                        lastLoginUser?.let {
                            otherUid = it.thirdUid
                            otherToken = it.thirdAccessToken
                        }
                    }
                }
            }
            return null
        }

    /**
     * 解析绑定数据
     */
    fun parseBindData(data: String?, openType: String) {
        // Parse or lookup failures are logged and swallowed. A null parse result keeps the
        // existing bindInfo, yet the stored login record for openType is removed anyway, under uid
        // "" when no user is stored.
        try {
            val bindInfo = Gson().fromJson<BindInfo>(data, BindInfo::class.java)
            bindInfo?.let { userData?.bindInfo = it }
            LoginInfoManager.instance.removeLoginInfoByOpenType(
                userData?.uid ?: "", openType
            )
        } catch (e: Exception) {
            Log.w("GSDataManager", "parseBindData ${e.message}")
        }
    }

    /**
     * 解析登录数据
     */
    fun parseLoginData(dataStr: String, openType: String): Boolean {
        try {
            // Gson returns null for empty input; the let block then keeps all previous session
            // fields.
            val data = Gson().fromJson<LoginData>(dataStr, LoginData::class.java)
            data?.let {
                loginData = it
                authToken = it.authToken
                userData = it.userData
                tips = it.tips
                tipsId = it.tipsId ?: 0L
                checkRealName = it.checkRealName
            }

            // This runs before the cached lastOpenType is read, so the user's openType comes from
            // LastLoginManager rather than directly from the argument.
            LastLoginManager.refreshToken(openType)

            userData?.let { data ->
                data.openType = LastLoginManager.getCachedInfo().lastOpenType
                // New users are reported as a registration and passed to the SDK's register
                // callback, if one is set.
                if (data.isNewUser) {
                    val uid = data.uid
                    val username = data.username
                    val openType = data.openType
                    Log.d("GSDataManager", "new User:$uid $openType")
                    PayReporter.reportRegister(
                        uid,
                        username,
                        "$openType"
                    )
                    val callback =
                        SDKImpl.getInstance().getRegisterCallback()
                    callback?.succeed(uid, username)
                }

                val loginInfoManager = LoginInfoManager.instance
                // The third-party token, extra and uid are stored as empty strings on this path.
                loginInfoManager.addLoginInfo(
                    data.uid, data.username,
                    data.openType ?: "",
                    "",
                    "",
                    "",
                    authToken ?: ""
                )
            }
        } catch (e: Exception) {
            // Returns false on any exception, but fields assigned before the failure stay changed.
            Log.w("GSDataManager", "parseLoginData ${e.message}")
            return false
        }
        return true
    }

    /**
     * Unlike parseLoginData, this keeps tips, tipsId and checkRealName, skips the token refresh
     * and new-user reporting, and stores the caller's openType and third-party credentials.
     */
    fun parseLoginDataExtended(
        dataStr: String,
        openType: String,
        thirdToken: String?,
        thirdUid: String?,
        thirdExtra: String?
    ): Boolean {
        try {
            val data = Gson().fromJson<LoginData>(dataStr, LoginData::class.java)
            data?.let {
                loginData = it
                authToken = it.authToken
                userData = it.userData
            }

            userData?.let { user ->
                val loginInfoManager = LoginInfoManager.instance
                loginInfoManager.addLoginInfo(
                    user.uid, user.username,
                    openType,
                    thirdToken,
                    thirdExtra,
                    thirdUid,
                    authToken ?: ""
                )
            }
        } catch (e: Exception) {
            Log.w("GSDataManager", "parseLoginData ${e.message}")
            return false
        }
        return true
    }

    /**
     * A null parse result leaves userCenterData unchanged and still returns true; only an
     * exception returns false.
     */
    fun parseUserCenterData(data: String?): Boolean {
        try {
            val center = Gson().fromJson<UserCenterData>(data, UserCenterData::class.java)
            center?.let { userCenterData = it }
        } catch (e: Exception) {
            Log.w("GSDataManager", "parseUserCenterData ${e.message}")
            return false
        }
        return true
    }
}
