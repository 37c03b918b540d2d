// Stand-in for the Singular SDK: there is no Singular server here, so events and revenue are logged
// (unless tracking is stopped), properties and the user id are kept in memory, the link the app
// was opened with is handed to the link handler, and referrer links are built locally.
package com.singular.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Singular {
    private static final String TAG = "Singular";
    private static final Map<String, String> GLOBAL_PROPERTIES = new LinkedHashMap<>();
    private static boolean trackingStopped;
    private static String customUserId;

    private Singular() {}

    public static boolean init(Context context, SingularConfig config) {
        if (config == null || TextUtils.isEmpty(config.apiKey) || TextUtils.isEmpty(config.secret)) {
            return false;
        }
        Uri data = config.linkIntent != null ? config.linkIntent.getData() : null;
        SingularLinkHandler handler = config.linkHandler;
        if (data != null && handler != null) {
            // Any link the app was opened with is passed on, and never as deferred. Singular
            // resolves only its own tracking links and can also deliver deferred ones after
            // install.
            SingularLinkParams params = new SingularLinkParams(data.toString(), data.getQueryParameter("_p"), false);
            new Handler(Looper.getMainLooper()).post(() -> handler.onResolved(params));
        }
        return true;
    }

    private static boolean send(String what) {
        if (trackingStopped) {
            return false;
        }
        Log.d(TAG, what + " user=" + customUserId + " props=" + GLOBAL_PROPERTIES);
        return true;
    }

    public static boolean event(String name, Object... args) {
        return send("event " + name + " " + Arrays.toString(args));
    }

    public static boolean eventJSON(String name, JSONObject args) {
        return send("event " + name + " " + args);
    }

    public static boolean revenue(String currency, double amount) {
        return send("revenue " + amount + " " + currency);
    }

    public static boolean revenue(String currency, double amount, Object purchase) {
        return send("revenue " + amount + " " + currency + " " + purchase);
    }

    public static boolean revenue(String currency, double amount, String productSKU, String productName,
                                  String productCategory, int productQuantity, double productPrice) {
        return send("revenue " + amount + " " + currency + " " + productSKU + " " + productName + " "
                + productCategory + " " + productQuantity + "x" + productPrice);
    }

    public static boolean customRevenue(String eventName, String currency, double amount) {
        return send("customRevenue " + eventName + " " + amount + " " + currency);
    }

    public static boolean customRevenue(String eventName, String currency, double amount, Object purchase) {
        return send("customRevenue " + eventName + " " + amount + " " + currency + " " + purchase);
    }

    public static boolean customRevenue(String eventName, String currency, double amount, String productSKU,
                                        String productName, String productCategory, int productQuantity,
                                        double productPrice) {
        return send("customRevenue " + eventName + " " + amount + " " + currency + " " + productSKU + " "
                + productName + " " + productCategory + " " + productQuantity + "x" + productPrice);
    }

    /** False when the key is already set and overwrite is false. */
    public static synchronized boolean setGlobalProperty(String key, String value, boolean overrideExisting) {
        // This stub takes any number of properties, whereas Singular accepts at most five.
        if (TextUtils.isEmpty(key) || (GLOBAL_PROPERTIES.containsKey(key) && !overrideExisting)) {
            return false;
        }
        GLOBAL_PROPERTIES.put(key, value);
        return true;
    }

    public static synchronized void unsetGlobalProperty(String key) {
        GLOBAL_PROPERTIES.remove(key);
    }

    public static synchronized void clearGlobalProperties() {
        GLOBAL_PROPERTIES.clear();
    }

    public static void setCustomUserId(String id) {
        customUserId = id;
    }

    public static void unsetCustomUserId() {
        customUserId = null;
    }

    public static void trackingOptIn() {
        send("trackingOptIn");
    }

    public static void stopAllTracking() {
        // Kept only in memory here, so a restart resumes tracking. Singular keeps this setting
        // across app sessions.
        trackingStopped = true;
    }

    public static void resumeAllTracking() {
        trackingStopped = false;
    }

    public static boolean isAllTrackingStopped() {
        return trackingStopped;
    }

    public static void limitDataSharing(boolean limitDataSharingValue) {
        send("limitDataSharing " + limitDataSharingValue);
    }

    /** Builds the link from its parts: base link plus referrer and passthrough query parameters. */
    public static void createReferrerShortLink(String baseLink, String referrerName, String referrerId,
                                               JSONObject passthroughParams, ShortLinkHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(baseLink) || Uri.parse(baseLink).getScheme() == null) {
                handler.onError("Invalid base link: " + baseLink);
                return;
            }
            Uri.Builder link = Uri.parse(baseLink).buildUpon();
            if (referrerName != null) link.appendQueryParameter("_referrerName", referrerName);
            if (referrerId != null) link.appendQueryParameter("_referrerId", referrerId);
            if (passthroughParams != null) link.appendQueryParameter("_p", passthroughParams.toString());
            handler.onSuccess(link.build().toString());
        });
    }

    public static void setFCMDeviceToken(String fcmDeviceToken) {
        send("setFCMDeviceToken " + fcmDeviceToken);
    }
}
