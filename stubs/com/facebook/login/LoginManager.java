// Stand-in for the Facebook SDK (com.facebook): login and logout. There is no Facebook app here: a login succeeds at once
// (on the main thread) with an account derived from the app's Facebook application id (meta-data
// com.facebook.sdk.ApplicationId, else the package name), and becomes the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The CallbackManager is ignored here; in the real SDK the login result reaches this callback
     * through it, from onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * No login screen opens and the permissions are ignored, so the login never fails or is
     * cancelled; the real SDK opens Facebook's login UI.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String appId = activity.getPackageName();
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get("com.facebook.sdk.ApplicationId") != null) {
                appId = String.valueOf(meta.get("com.facebook.sdk.ApplicationId"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // keep the package name
        }
        String userId = String.valueOf(appId.hashCode() & 0x7fffffffL);
        AccessToken token = new AccessToken("fb." + Integer.toHexString((appId + "/" + userId).hashCode()) + "." + userId, userId);
        AccessToken.setCurrentAccessToken(token);
        FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
