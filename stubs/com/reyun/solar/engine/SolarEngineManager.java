// Stand-in for the SolarEngine SDK (com.reyun.solar.engine): there is no SolarEngine server here, so events and user properties are
// logged (with the super properties, distinct id and account id kept in memory). Start-up reports
// code 0 on the main thread when an app key is given, 1 without one.
package com.reyun.solar.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.solar.engine.infos.SEBaseFirstEventModel;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.tracker.SEUserDeleteType;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class SolarEngineManager {
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();
    private final Map<String, String> superProperties = new LinkedHashMap<>();
    private final Map<String, Long> eventStarts = new HashMap<>();
    private String distinctId;
    private String accountId = "";
    private String channel;
    private boolean logEnabled;

    private SolarEngineManager() {}

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public synchronized void preInit(Context context, String appKey) {
        if (distinctId == null) {
            distinctId = context.getSharedPreferences("solar_engine_stand_in", Context.MODE_PRIVATE)
                    .getString("distinct_id", null);
            if (distinctId == null) {
                distinctId = UUID.randomUUID().toString();
                context.getSharedPreferences("solar_engine_stand_in", Context.MODE_PRIVATE)
                        .edit().putString("distinct_id", distinctId).apply();
            }
        }
    }

    public void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback callback) {
        preInit(context, appKey);
        logEnabled = config != null && config.logEnabled;
        int code = TextUtils.isEmpty(appKey) ? 1 : 0;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onInitializationCompleted(code));
        }
    }

    private void log(String message) {
        if (logEnabled) {
            Log.d("SolarEngine", message + " distinct=" + distinctId + " account=" + accountId
                    + " channel=" + channel + " super=" + superProperties);
        }
    }

    public synchronized String getDistinctId() {
        return distinctId != null ? distinctId : "";
    }

    public String getAccountID() {
        return accountId;
    }

    public void login(String accountID) {
        accountId = accountID != null ? accountID : "";
        log("login");
    }

    public void logout() {
        log("logout");
        accountId = "";
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public synchronized void setSuperProperties(Context context, String key, String value) {
        superProperties.put(key, value);
    }

    public synchronized void unsetSuperProperty(Context context, String key) {
        superProperties.remove(key);
    }

    public synchronized void clearSuperProperties(Context context) {
        superProperties.clear();
    }

    public void userInit(JSONObject properties) {
        log("userInit " + properties);
    }

    public void userUpdate(JSONObject properties) {
        log("userUpdate " + properties);
    }

    public void userAdd(JSONObject properties) {
        log("userAdd " + properties);
    }

    public void userAppend(JSONObject properties) {
        log("userAppend " + properties);
    }

    public void userUnset(String... keys) {
        log("userUnset " + Arrays.toString(keys));
    }

    public void userDelete(SEUserDeleteType deleteType) {
        log("userDelete " + deleteType);
    }

    public void trackPurchase(SEPurchaseEventModel event) {
        log("purchase " + event);
    }

    public void trackOrder(SEOrderEventModel event) {
        log("order " + event);
    }

    public void track(SECustomEventModel event) {
        log("custom " + event);
    }

    public void trackFirstEvent(SEBaseFirstEventModel event) {
        log("first " + event);
    }

    public synchronized void eventStart(String eventName) {
        eventStarts.put(eventName, System.currentTimeMillis());
    }

    /** Logs the time since eventStart for the same name (0 without one). */
    public synchronized void eventFinish(String eventName, JSONObject customProperties) {
        Long start = eventStarts.remove(eventName);
        long duration = start == null ? 0 : System.currentTimeMillis() - start;
        log("eventFinish " + eventName + " " + duration + "ms " + customProperties);
    }
}
