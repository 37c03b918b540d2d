// Stand-in for the TapTap SDK: login and logout. There is no TapTap app here: a login succeeds at once (on
// the main thread) with an account derived from the client id given to TapTapSdk.init, and stays
// the current account until logout. Without init the login fails.
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

public final class TapTapLogin {
    private static TapTapAccount current;

    private TapTapLogin() {}

    public static TapTapAccount getCurrentTapAccount() {
        return current;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        TapTapSdkOptions options = TapTapSdk.standInOptions();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (options == null) {
                callback.onFail(new TapTapException("TapTapSdk is not initialized"));
                return;
            }
            String unionId = String.format("%08x%08x", options.clientId.hashCode(), options.clientToken.hashCode());
            String kid = "kid." + unionId;
            String macKey = String.format("%08x", (options.clientToken + "/" + unionId).hashCode());
            current = new TapTapAccount(unionId, "TapTap User " + unionId.substring(0, 4), new AccessToken(kid, macKey));
            callback.onSuccess(current);
        });
    }

    public static void logout() {
        current = null;
    }
}
