// Stand-in for ThinkingData (cn.thinkingdata.analytics): there is no ThinkingData server here, so events and user properties are
// logged with the distinct, device and account ids and the super properties kept in memory.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public final class TDAnalytics {
    private static TDConfig config;
    private static String distinctId;
    private static String deviceId;
    private static String accountId;
    private static JSONObject superProperties = new JSONObject();
    private static int autoTrackTypes;

    private TDAnalytics() {}

    public static synchronized void init(TDConfig tdConfig) {
        config = tdConfig;
        deviceId = stored(tdConfig.context, "device_id");
        distinctId = stored(tdConfig.context, "distinct_id");
    }

    private static String stored(Context context, String key) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("thinkingdata_stand_in", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    private static void log(String message) {
        if (config == null) {
            return;
        }
        String line = message + " app=" + config.appId + " distinct=" + distinctId + " account=" + accountId
                + " autoTrack=" + autoTrackTypes + " super=" + superProperties;
        if (config.mode == TDConfig.ModeEnum.DEBUG) {
            Log.d("ThinkingData", line);
        } else {
            Log.i("ThinkingData", line);
        }
    }

    public static void userSet(JSONObject properties) {
        // The user properties only go to a log line here, while ThinkingData sends them to its
        // server.
        log("userSet " + properties);
    }

    public static void login(String accountId) {
        TDAnalytics.accountId = accountId;
        log("login");
    }

    public static void setSuperProperties(JSONObject properties) {
        // This replaces the whole set, and null clears it, while ThinkingData merges the given
        // keys into those already stored.
        superProperties = properties != null ? properties : new JSONObject();
    }

    public static void track(String eventName, JSONObject properties) {
        // The event is only logged here, while ThinkingData queues it and uploads it to the
        // configured server.
        log("track " + eventName + " " + properties);
    }

    public static void enableAutoTrack(int autoTrackEventType) {
        autoTrackTypes = autoTrackEventType;
    }

    public static String getDistinctId() {
        return distinctId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getAccountId() {
        return accountId;
    }
}
