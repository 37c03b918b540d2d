/*
 * Parses the SDK's init response through Gson into InitData, then turns its server-sent login type
 * codes into the login options enabled on this device. checkLoginTypes changes loginTypes in
 * place. It drops a code when its consent override, config switch, Play services check or required
 * SDK class fails, and stores each outcome in process-wide companion flags. It then passes the
 * filtered list to SdkEventHandler, so it should run after parsing and before anything reads those
 * flags.
 */
package com.torrora.android.sdk.http.bean

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.torrora.android.sdk.SDKImpl
import com.account.login.ConsentFlags
import com.account.login.SdkConfig
import com.account.login.SdkEventHandler

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor for this class.
 */
data class InitData(
    @SerializedName("version")
    val version: Version? = Version(),
    @SerializedName("productConfig")
    val productConfig: ProductConfig = ProductConfig(),
    @SerializedName("isNotGift")
    val isNotGift: Int? = 0,
    @SerializedName("showShare")
    @JsonAdapter(BooleanTypeAdapter::class)
    val showShare: Boolean = false,
    @SerializedName("requestIp")
    val requestIp: String? = "",
    @SerializedName("showDiscount")
    @JsonAdapter(BooleanTypeAdapter::class)
    val showDiscount: Boolean = false,
    @SerializedName("nodes")
    val nodes: Nodes? = Nodes(),
    @SerializedName("loginTypes")
    val loginTypes: MutableList<String> = mutableListOf(),
    @SerializedName("countryCode")
    val countryCode: String = "",
    @SerializedName("first_install")
    @JsonAdapter(BooleanTypeAdapter::class)
    val first_install: Boolean = false,
    @SerializedName("clientOSSType")
    @JsonAdapter(SafeIntAdapter::class)
    val clientOSSType: Int = 0,
) {
    /**
     * An empty list returns early: email is enabled and every other flag keeps its previous value.
     * Otherwise checks may remove codes, so later checks see an already filtered list. Example:
     * ["13","1","8"] with no consent overrides, removeEmail false and no Play services. Email "13"
     * moves to the end, "8" fails the Play check and is removed, and the result is ["1","13"] with
     * email and guest shown and Google hidden.
     */
    fun checkLoginTypes() {
        if (loginTypes.isEmpty()) {
            showEmailLogin = true
            return
        }
        // A non-null consent value wins. Otherwise email shows unless nodes.removeEmail is exactly
        // true, so a null nodes or a null removeEmail still shows it.
        showEmailLogin = ConsentFlags.emailLoginEnabled() ?: nodes?.removeEmail != true
        // Removing and then re-adding moves "13" to the end, and adds it even when the server did
        // not send it.
        if (showEmailLogin) {
            loginTypes.remove("13")
            loginTypes.add("13") // 保证 loginTypes 里的 email 在最下面
        }
        // A consent value of true runs this check even when "8" is absent, so showGoogleLogin can
        // be true while the list lacks "8".
        if (ConsentFlags.googleLoginEnabled() ?: loginTypes.contains("8")) {
            //检查设备是否支持Google Play
            showGoogleLogin = SdkConfig.instance.googlePlayEnabled && GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(SDKImpl.getInstance().context) == ConnectionResult.SUCCESS
            if (!showGoogleLogin) loginTypes.remove("8")
        }
        // The elvis operator binds looser than &&, so a non-null consent value decides alone; list
        // membership and facebookEnabled apply only when the consent value is null.
        if (ConsentFlags.facebookLoginEnabled() ?: loginTypes.contains("6") && SdkConfig.instance.facebookEnabled) {
            showFBLogin = true
        } else {
            showFBLogin = false
            loginTypes.remove("6")
        }
        // No class check here; the flag simply mirrors list membership.
        showCDKeyLogin = loginTypes.contains("12")
        if (loginTypes.contains("9")) {
            try {
                // From here, a provider is shown only if its SDK class loads; a
                // ClassNotFoundException hides it and strips its code, so the list stays in line
                // with the flags.
                Class.forName("com.nhn.android.naverlogin.OAuthLogin")
                showNaverLogin = true
            } catch (e: ClassNotFoundException) {
                showNaverLogin = false
                loginTypes.remove("9")
            }
        }
        // These two codes get no class check, and their flags are only ever set to true here,
        // never cleared.
        if (loginTypes.contains("32")) {
            showTelegramLogin = true
        }
        if (loginTypes.contains("39")) {
            showSteamLogin = true
        }
        if (loginTypes.contains("33")) {
            try {
                Class.forName("com.epicgames.mobile.eossdk.EOSSDK")
                showEpicLogin = true
            } catch (e: ClassNotFoundException) {
                showEpicLogin = false
                loginTypes.remove("33")
            }
        }
        if (loginTypes.contains("16")) {
            try {
                Class.forName("com.google.firebase.auth.FirebaseAuth")
                showAppleLogin = true
            } catch (e: ClassNotFoundException) {
                showAppleLogin = false
                loginTypes.remove("16")
            }
        }
        if (loginTypes.contains("21")) {
            try {
                Class.forName("com.taptap.sdk.login.TapTapLogin")
                showTapTapLogin = true
            } catch (e: ClassNotFoundException) {
                showTapTapLogin = false
                loginTypes.remove("21")
            }
        }
        if (loginTypes.contains("24")) {
            try {
                Class.forName("com.qooapp.opensdk.QooAppOpenSDK")
                showQooLogin = true
            } catch (e: ClassNotFoundException) {
                showQooLogin = false
                loginTypes.remove("24")
            }
        }
        if (loginTypes.contains("27")) {
            try {
                Class.forName("com.tiktok.open.sdk.auth.AuthApi")
                showTiktok = true
            } catch (e: ClassNotFoundException) {
                showTiktok = false
                loginTypes.remove("27")
            }
        }
        if (loginTypes.contains("31")) {
            try {
                Class.forName("com.kakao.sdk.user.UserApiClient")
                showKaKaoLogin = true
            } catch (e: ClassNotFoundException) {
                showKaKaoLogin = false
                loginTypes.remove("31")
            }
        }
        if (loginTypes.contains("17")) {
            try {
                Class.forName("com.google.android.gms.games.PlayGames")
                // The class must load and Play services must also report SUCCESS; failing either
                // removes "17".
                showPlayGameLogin = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(SDKImpl.getInstance().context) == ConnectionResult.SUCCESS
                if (!showPlayGameLogin) loginTypes.remove("17")
            } catch (e: ClassNotFoundException) {
                showPlayGameLogin = false
                loginTypes.remove("17")
            }
        }
        // As with "8", a consent value of true runs the class check even without "10" in the list,
        // and the same holds for "11" below; a missing class only removes the code.
        if (ConsentFlags.twitterLoginEnabled() ?: loginTypes.contains("10")) {
            try {
                Class.forName("com.twitter.sdk.android.core.Twitter")
                showTwitterLogin = true
            } catch (e: ClassNotFoundException) {
                loginTypes.remove("10")
            }
        }
        if (ConsentFlags.lineLoginEnabled() ?: loginTypes.contains("11")) {
            try {
                Class.forName("com.linecorp.linesdk.auth.LineLoginApi")
                showLineLogin = true
            } catch (e: ClassNotFoundException) {
                loginTypes.remove("11")
            }
        }
        if (loginTypes.contains("14")) {
            try {
                Class.forName("com.vk.id.VKID")
                showVKLogin = true
            } catch (e: ClassNotFoundException) {
                loginTypes.remove("14")
            }
        }
        // Decided last and without removing anything, so "1" stays in the list whatever the
        // consent value says.
        showGuestLogin = ConsentFlags.guestLoginEnabled() ?: loginTypes.contains("1")
        // The map holds the same mutable loginTypes instance, not a copy.
        SdkEventHandler.onParamsReceived(hashMapOf<String, Any?>().apply {
            put("loginTypesList", loginTypes)
        })
    }

    /**
     * These flags live in the companion, so all InitData instances share them, and each
     * checkLoginTypes call overwrites the ones it reaches.
     */
    companion object {
        var showGuestLogin = false
        var showFBLogin = false
        var showGoogleLogin = false
        var showEmailLogin = false
        var showNaverLogin = false
        var showCDKeyLogin = false
        var showAppleLogin = false
        var showTwitterLogin = false
        var showLineLogin = false
        var showTelegramLogin = false
        var showEpicLogin = false
        var showTapTapLogin = false
        var showQooLogin = false
        var showTiktok = false
        var showVKLogin = false
        var showKaKaoLogin = false
        var showSteamLogin = false
        var showPlayGameLogin = false

    }
    //另外 10-Twitter 11-line 21-taptap 24-qoo 27-Tiktok 33-Epic "16"-Apple 17-Playgame
}
