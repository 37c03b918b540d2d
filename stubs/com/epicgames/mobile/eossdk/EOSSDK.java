// Stand-in for the Epic Online Services SDK for Android: start-up, and the account-portal login (the SDK's native EOS_Auth_Login) of the app's one Epic account.
package com.epicgames.mobile.eossdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class EOSSDK {
    private static String app;
    private static boolean cancelNext;

    private EOSSDK() {}

    /** Told the outcome of a login: an EOS_EResult name, and on EOS_Success the Epic account id and its access token. */
    public interface AuthLoginCallback {
        void onLoginComplete(String resultCode, String epicAccountId, String accessToken);
    }

    public static void init(Context context) {
        app = context.getPackageName();
    }

    /** Test hook: the user closes the next account portal (a cancel). */
    public static void setTestHookCancel(boolean cancel) {
        cancelNext = cancel;
    }

    /** Answers on the main thread; before init the SDK is not configured. */
    public static void authLogin(Activity activity, AuthLoginCallback callback) {
        // No account portal is shown: the result depends only on init and the test hook, and the
        // id and token come from the package name, so every successful login returns the same
        // pair.
        String result = app == null ? "EOS_NotConfigured" : cancelNext ? "EOS_Canceled" : "EOS_Success";
        cancelNext = false;
        String accountId = app == null ? null : String.format("%08x%08x", app.hashCode(), (app + "/epic").hashCode());
        String token = accountId == null ? null : "eg1~" + Integer.toHexString((accountId + app).hashCode());
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("EOS_Success".equals(result)) {
                callback.onLoginComplete(result, accountId, token);
            } else {
                callback.onLoginComplete(result, null, null);
            }
        });
    }
}
