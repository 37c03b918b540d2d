// Stand-in for Google Sign-In (play-services-auth): reads the result the sign-in screen (internal.SignInHubActivity) returned.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /** 12501 is sign-in cancelled: the data did not come from a completed sign-in screen. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInHubActivity.EXTRA_ID) == null) {
            return new GoogleSignInResult(null, new Status(12501, "Sign in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(SignInHubActivity.EXTRA_ID),
                data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN),
                data.getStringExtra(SignInHubActivity.EXTRA_DISPLAY_NAME),
                data.getStringExtra(SignInHubActivity.EXTRA_EMAIL));
        return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS));
    }
}
