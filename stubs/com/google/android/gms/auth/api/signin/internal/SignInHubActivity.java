// Stand-in for Google Sign-In (play-services-auth): the sign-in screen. It needs no choice (there is one account, derived from
// the client id, or from the package name when no id token is asked for), so it returns it at once.
// The host's manifest must declare it.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.GoogleAccounts;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_CLIENT_ID = "standin.signin.client_id";
    public static final String EXTRA_EMAIL_REQUESTED = "standin.signin.email_requested";
    public static final String EXTRA_ID = "standin.signin.id";
    public static final String EXTRA_ID_TOKEN = "standin.signin.id_token";
    public static final String EXTRA_DISPLAY_NAME = "standin.signin.display_name";
    public static final String EXTRA_EMAIL = "standin.signin.email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        String id = GoogleAccounts.id(clientId != null ? clientId : getPackageName());
        Intent result = new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_DISPLAY_NAME, GoogleAccounts.displayName(id));
        if (clientId != null) {
            result.putExtra(EXTRA_ID_TOKEN, GoogleAccounts.idToken(clientId, id));
        }
        if (getIntent().getBooleanExtra(EXTRA_EMAIL_REQUESTED, false)) {
            result.putExtra(EXTRA_EMAIL, GoogleAccounts.email(id));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
