/*
 * Applies and persists the app's UI language. setAppLanguage saves the tag through PreRegUtils
 * and, on API 33 and above, hands it to the system LocaleManager. Below API 33,
 * applyStoredLanguage has to be called to push the language reported by RegionHelper into the
 * context's resources by hand.
 */
package com.account.login

import android.app.LocaleManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.util.Log
import java.util.Locale

object LanguageUtil {
    @Suppress("DEPRECATION")
    private fun applyLocale(context: Context?) {
        if (context == null) {
            return
        }
        val sdkLang = RegionHelper.getLanguageCode()
        Log.d("GSLanguageUtil", "updateResources: language = $sdkLang")
        // Built from the raw code first; the when below swaps in a locale with a region for known
        // Chinese tags, e.g. "ZH-TW" lowercases to "zh-tw" and becomes Locale.TAIWAN, "zh-mo"
        // becomes zh_HK, and anything else keeps this value.
        var locale = Locale(sdkLang)
        when (sdkLang.lowercase(Locale.ROOT)) {
            "zh-tw" -> {
                locale = Locale.TAIWAN
            }
            "zh-cn" -> {
                locale = Locale.CHINA
            }
            "zh-hk", "zh-mo" -> {
                locale = Locale("zh", "HK")
            }
        }
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        context.createConfigurationContext(configuration)
    }

    @JvmStatic
    fun setAppLanguage(context: Context, language: String) {
        Log.d("GSLanguageUtil", "setAppLanguage: language = $language")
        // An empty language returns before saving, so the stored value is never replaced with an
        // empty string.
        if (TextUtils.isEmpty(language)) return
        saveLanguage(context, language)
        if (Build.VERSION.SDK_INT >= 33) {
            val lm = context.getSystemService(LocaleManager::class.java)
            val locales = LocaleList.forLanguageTags(language)
            lm.applicationLocales = locales
        }
    }

    @JvmStatic
    fun applyStoredLanguage(context: Context) {
        // On API 33 and above nothing is done here, because the system applies the locale set
        // through LocaleManager.
        if (Build.VERSION.SDK_INT < 33) {
            applyLocale(context)
        }
    }

    private fun saveLanguage(context: Context, language: String) {
        PreRegUtils.putValue(context, "gs_common_prefs", "app_language", language)
    }
}
