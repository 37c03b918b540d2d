// Stand-in for VK ID: SDK start-up and authorization. There is no VK app here: authorize() answers
// at once (on the main thread) with an account derived from the app's package name. Using it
// before init throws, as the SDK does.
package com.vk.id;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.vk.id.auth.VKIDAuthCallback;

public final class VKID {
    public static final VKID instance = new VKID();
    private String packageName;

    private VKID() {}

    public static void init(Application application) {
        instance.packageName = application.getPackageName();
    }

    public void authorize(Activity activity, VKIDAuthCallback callback) {
        if (packageName == null) {
            throw new IllegalStateException("VKID.init(application) has not been called");
        }
        long userId = packageName.hashCode() & 0x7fffffffL;
        String token = "vk1." + Long.toHexString(userId) + "." + Integer.toHexString((packageName + "/" + userId).hashCode());
        // Never reports a cancel or failure here; with VK ID the user can cancel and authorization
        // can fail.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAuth(new AccessToken(token, userId)));
    }
}
