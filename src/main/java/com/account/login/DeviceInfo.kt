/*
 * Gathers identifying and display details about the device into one process-wide instance, built
 * by getInstance from the application context. Properties are filled in declaration order at
 * construction, then the init block reads screen metrics. The serial number and Android ID are
 * read once and cached in the companion, so later calls skip the system lookups. The persisted
 * device id is read from shared preferences at construction; when it is absent, it is derived on
 * first access of deviceId by hashing the build string, Android ID and serial, then saved back.
 * The advertising id is only filled when fetchAdvertisingId is called off the main thread.
 */
package com.account.login

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.torrora.android.sdk.SDKImpl
import java.util.Locale

/**
 * Collects and exposes device information (IDs, model, screen, etc.).
 */
class DeviceInfo private constructor(private val context: Context) {

    // ========== Device fields ==========
    val sdkVersion: Int =
        AppMetaUtils.getLibraryVersion()
    val gameVersion: Long =
        AppMetaUtils.getAppVersionCode(context)
    private val gameVersionName: String =
        AppMetaUtils.getAppVersionName(context)
    val platform: Int = 1
    private val model: String =
        if (Build.MODEL != null) Build.MODEL else ""
    /**
     * Concatenation of several Build fields. It is the first input to the hashed device id, so
     * changing its makeup changes the ids generated wherever none is stored yet.
     */
    val deviceShortId: String = buildShortIdSource()
    val serialNum: String = readSerialNumber()
    private val simCountry: String = readSimCountry()
    val api: String = Build.VERSION.SDK_INT.toString()
    private val os: String = "Android"
    private val language: String = RegionHelper.getLanguageCode()
    val androidId: String = fetchAndroidId(context)
    /**
     * Stays empty until fetchAdvertisingId runs and writes it; construction never fills it.
     */
    var advertisingId: String = ""
    /**
     * Read from preferences at construction. An empty value means no id was persisted, which the
     * deviceId getter takes as the cue to generate one.
     */
    private var storedDeviceId: String = readStoredDeviceId()
    private val widthPixels: Int
    private val heightPixels: Int
    private val densityValue: Float

    /**
     * The stored device id; generated and persisted on first access if none is stored yet.
     */
    val deviceId: String
        get() {
            // Empty is the only not-yet-set marker, so a stored empty string also leads to
            // generation.
            if (storedDeviceId.isEmpty()) {
                storedDeviceId = generateDeviceId()
            }
            return storedDeviceId
        }

    /**
     * Runs after all the property initializers above, so serialNum and deviceShortId are already
     * set when they are logged below.
     */
    init {
        val dm = DisplayMetrics()
        val wm = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        widthPixels = dm.widthPixels
        heightPixels = dm.heightPixels
        densityValue = dm.density

        // Debug logs
        Log.d(TAG, "serialNum=$serialNum")
        Log.d(TAG, "deviceShortId=$deviceShortId")
    }

    // ========== Internal helpers ==========
    private fun readSimCountry(): String =
        try {
            val tmgr = context
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val country = tmgr.simCountryIso.orEmpty()
            // An empty ISO code falls back to RegionHelper, and so does any exception, such as a
            // failed cast when the service is unavailable.
            if (country.isEmpty()) {
                RegionHelper.getSimCountryCode(context)
            } else {
                country
            }
        } catch (e: Exception) {
            RegionHelper.getSimCountryCode(context)
        }

    /**
     * Reads the persisted device id, or an empty string if none is stored.
     */
    private fun readStoredDeviceId(): String =
        context
            .getSharedPreferences("qk_sdk", Context.MODE_PRIVATE)
            .getString("qk_sdk_device_id", "")
            .orEmpty()

    /**
     * Re-reads preferences instead of trusting storedDeviceId, so an id saved after construction
     * is reused. apply() writes asynchronously, while the returned value is used at once.
     */
    private fun generateDeviceId(): String {
        val prefs = context.getSharedPreferences(
            "qk_sdk",
            Context.MODE_PRIVATE
        )
        var storedId =
            prefs.getString("qk_sdk_device_id", "").orEmpty()
        if (storedId.isEmpty()) {
            storedId = computeShortId(context, deviceShortId)
            prefs.edit().putString("qk_sdk_device_id", storedId).apply()
        }
        return storedId
    }

    private fun buildShortIdSource(): String {
        return Build.BOARD + Build.BRAND + Build.CPU_ABI +
            Build.DEVICE + Build.DISPLAY + Build.ID + Build.MANUFACTURER
    }

    /**
     * Prints storedDeviceId rather than deviceId, so calling it never triggers id generation and
     * may show an empty id.
     */
    override fun toString(): String {
        return "DeviceInfo(sdkVersion=$sdkVersion, " +
                "gameVersion=$gameVersion, " +
                "deviceId='$storedDeviceId', " +
                "serialNum=$serialNum, " +
                "deviceShortId=$deviceShortId, " +
                "platform=$platform)"
    }

    // ========== Factory & statics ==========
    companion object DeviceInfoFactory {
        private const val TAG = "DeviceInfo"

        /**
         * Volatile plus the second null check inside synchronized let the lazy singleton publish
         * one fully built instance across threads.
         */
        @Volatile
        private var instance: DeviceInfo? = null

        @Volatile
        private var cachedSerial: String? = null

        @Volatile
        private var cachedAndroidId: String? = null

        @JvmStatic
        fun getInstance(context: Context?): DeviceInfo {
            // The context is resolved before the fast path, so a call with a null context throws
            // even when an instance exists, unless SDKImpl can supply a context. The instance
            // keeps only an application context.
            val ctx = context?.applicationContext
                ?: SDKImpl.getInstance().getContext()?.applicationContext
                ?: throw IllegalStateException("DeviceInfo context is null")

            instance?.let { return it }

            synchronized(this) {
                instance?.let { return it }
                val newInstance = DeviceInfo(ctx)
                instance = newInstance
                return newInstance
            }
        }

        private fun readSerialNumber(): String {
            // Only a successful lookup is cached. An exception returns empty without caching, so
            // the next call tries reflection again, while a missing property yields the default
            // unknown, which is cached.
            cachedSerial?.let { return it }
            return try {
                val systemProps = Class.forName("android.os.SystemProperties")
                val get = systemProps.getMethod(
                    "get",
                    String::class.java, String::class.java
                )
                val result =
                    get.invoke(systemProps, "ro.serialno", "unknown") as? String ?: ""
                cachedSerial = result
                result
            } catch (e: Exception) {
                ""
            }
        }

        fun fetchAdvertisingId(context: Context): String {
            // With ads disabled it returns empty before the thread check and leaves advertisingId
            // unchanged.
            if (SdkConfig.getInstance().disableAds) {
                return ""
            }
            if (isMainThread()) {
                throw IllegalStateException("cannot get adid in UIthread")
            }
            var adId = ""
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                adId = adInfo.id.orEmpty()
            } catch (e: Exception) {
                Log.d(TAG, "getAdID Exception: " + e.message)
            }
            // Any failure leaves adId empty, and that empty value is still written to the
            // singleton, replacing an earlier id; this creates the instance if none exists yet.
            getInstance(context).advertisingId = adId
            return adId
        }

        /**
         * Compares only the thread name, so any thread named main counts as the main thread.
         */
        private fun isMainThread(): Boolean =
            Thread.currentThread().name == "main"

        fun fetchAndroidId(context: Context): String {
            // Unlike the serial, a null or empty result is cached as an empty string, so later
            // calls return it without querying again; only exceptions skip the cache.
            cachedAndroidId?.let { return it }
            return try {
                val id = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                ) ?: ""
                cachedAndroidId = id
                id
            } catch (e: Exception) {
                ""
            }
        }

        private fun computeShortId(
            context: Context,
            shortId: String
        ): String {
            // Empty inputs become the literal text null. For example, shortId ABC, an empty
            // Android ID and serial 123 give raw ABCnullnull123 before hashing.
            val aid = fetchAndroidId(context).ifEmpty { "null" }
            val sn = readSerialNumber().ifEmpty { "null" }
            val raw = shortId + "null" + aid + sn
            Log.d(TAG, "DeviceShortId:$shortId")
            Log.d(TAG, "AndroidId:$aid")
            Log.d(TAG, "serialNum:$sn")
            // Uppercasing with Locale.ROOT keeps the stored id identical whatever the device
            // locale.
            return HashUtils.md5 (raw).uppercase(Locale.ROOT)
        }
    }
}
