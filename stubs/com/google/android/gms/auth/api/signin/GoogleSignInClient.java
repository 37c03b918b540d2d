// Stand-in for Google Sign-In (play-services-auth): the sign-in intent (opens internal.SignInHubActivity) and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_CLIENT_ID, options.serverClientId)
                .putExtra(SignInHubActivity.EXTRA_EMAIL_REQUESTED, options.emailRequested);
    }

    /** Nothing is cached between sign-ins here, so sign-out has nothing to clear. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
