// Stand-in for the QooApp Open SDK: start-up, login of the app's one QooApp account (derived from the app) and logout, answered on the main thread.
package com.qooapp.opensdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qooapp.opensdk.common.QooAppCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class QooAppOpenSDK {
    private static final QooAppOpenSDK INSTANCE = new QooAppOpenSDK();
    private static boolean cancelNext;
    private String app;
    private String userId;

    private QooAppOpenSDK() {}

    /** Test hook: the user closes the next login screen (a cancel). */
    public static void setTestHookCancel(boolean cancel) {
        cancelNext = cancel;
    }

    public static void initialize(QooAppCallback callback, Activity activity) {
        INSTANCE.app = activity.getPackageName();
        answer(callback, true, json("code", 0, "message", "initialized"));
    }

    public static QooAppOpenSDK getInstance() {
        return INSTANCE;
    }

    /** Answers {"code":0,"data":{"user_id","token"}} or, failed, {"code","message"}. */
    public void login(QooAppCallback callback, Activity activity) {
        if (app == null) {
            answer(callback, false, json("code", 1, "message", "QooAppOpenSDK is not initialized"));
        } else if (cancelNext) {
            cancelNext = false;
            answer(callback, false, json("code", 2, "message", "Login cancelled"));
        } else {
            userId = String.valueOf((app + "/qooapp").hashCode() & 0x7fffffffL);
            String token = "qoo." + Integer.toHexString((userId + "/" + app).hashCode()) + "." + userId;
            answer(callback, true, json("code", 0, "message", "success", "data", json("user_id", userId, "token", token)));
        }
    }

    public void logout(QooAppCallback callback, Activity activity) {
        userId = null;
        answer(callback, true, json("code", 0, "message", "success"));
    }

    private static void answer(QooAppCallback callback, boolean success, JSONObject body) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                callback.onSuccess(body.toString());
            } else {
                callback.onError(body.toString());
            }
        });
    }

    private static JSONObject json(Object... keysAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
