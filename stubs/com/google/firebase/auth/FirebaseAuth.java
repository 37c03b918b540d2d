// Stand-in for Firebase Authentication: sign-in with an OAuth provider (Sign in with Apple), answered with the app's one account of that provider.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static boolean cancelNext;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Test hook: the user closes the provider's next sign-in page (a cancel). */
    public static void setTestHookCancel(boolean cancel) {
        cancelNext = cancel;
    }

    /** The account is derived from the provider and the app; a cancel fails the task as Firebase does. */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        if (cancelNext) {
            cancelNext = false;
            return Tasks.forException(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED", "The web operation was canceled by the user."));
        }
        String key = provider.getProviderId() + ":" + activity.getPackageName();
        // Firebase assigns uids on its server; here the uid is two 8-digit hex hashes of provider
        // id and package name.
        String uid = String.format("%08x%08x", key.hashCode(), (key + "/uid").hashCode());
        FirebaseUser user = new FirebaseUser(uid, "Apple User " + uid.substring(0, 4));
        return Tasks.forResult(() -> user);
    }
}
