// Stand-in for Google Sign-In (play-services-auth): the result of a sign-in.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount signInAccount;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount signInAccount, Status status) {
        this.signInAccount = signInAccount;
        this.status = status;
    }

    /**
     * Only status code 0 counts as success here, while the library's Status also treats negative
     * codes as success.
     */
    public boolean isSuccess() {
        return status.getStatusCode() == 0;
    }

    public Status getStatus() {
        return status;
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }
}
