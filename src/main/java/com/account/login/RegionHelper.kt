/*
 * Works out the user's country and language codes and checks a country against a fixed European
 * list. Country codes come from the SIM first and then the system locale, both uppercased with
 * Locale.US. The language comes from a saved preference first and then the default locale.
 */
package com.account.login

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.torrora.android.sdk.SDKImpl
import java.util.Locale

object RegionHelper {

    private val EU_COUNTRY_CODES = listOf(
        "AT", "BE", "BG", "CY", "CZ",
        "DE", "DK", "EE", "ES", "FI",
        "FR", "GR", "HR", "HU", "IE",
        "IT", "LT", "LU", "LV", "MT",
        "NL", "PL", "PT", "RO", "SE",
        "SI", "SK", "CH", "NO", "IS"
    )

    /**
     * Get the country code of current SIM card
     *
     * @param ctx Context
     * @return 大写国家码，优先用SIM卡，其次用系统地区
     */
    @JvmStatic
    fun getSimCountryCode(ctx: Context): String {
        // A missing telephony service or any other exception gives an empty code, which the check
        // below treats like a SIM with no country.
        var code: String? = try {
            (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        if (TextUtils.isEmpty(code)) {
            code = getLocaleCountryCode(ctx)
        }
        // Locale.US keeps the case mapping the same on every device locale; for example, "de"
        // becomes "DE". code is non-null here because the fallback always returns a string.
        return code!!.uppercase(Locale.US)
    }

    private fun getLocaleCountryCode(ctx: Context): String {
        return try {
            ctx.resources.configuration.locale.country.uppercase(Locale.US)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getLanguageCode(): String {
        SDKImpl.getInstance().getContext()?.let { context ->
            val savedLanguage = PreRegUtils.getString(context, "gs_common_prefs", "app_language", "")
            // An empty saved value falls through to the default locale.
            if (!TextUtils.isEmpty(savedLanguage)) {
                return savedLanguage
            }
        }

        var language = Locale.getDefault().language
        // Chinese gets a region suffix: country MO maps to zh-HK, and TW maps to zh-TW.
        if ("zh" == language) {
            language = if ("MO" == Locale.getDefault().country) "zh-HK"
            else "zh-${Locale.getDefault().country}"
        }
        return language
    }
    
    /**
     * 检查国家代码是否属于欧盟成员国或瑞士、挪威、冰岛
     * @param countryCode 国家代码
     */
    @JvmStatic
    fun isEuCountry(countryCode: String): Boolean {
        // Uppercasing lets lowercase input such as "fr" match; an empty string matches nothing.
        return EU_COUNTRY_CODES.contains(countryCode.uppercase(Locale.US))
    }
}
