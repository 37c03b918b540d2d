// Stand-in for Sign in with Google for Credential Manager (googleid): the option asking for a Google ID token. With no Google account provider
// here, it answers with the stand-ins' one account, derived from the server client id.
package com.google.android.libraries.identity.googleid;

import android.content.Context;
import android.text.TextUtils;

import androidx.credentials.Credential;
import androidx.credentials.CredentialOption;

import standin.GoogleAccounts;

public class GetSignInWithGoogleOption extends CredentialOption {
    private final String serverClientId;

    private GetSignInWithGoogleOption(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    @Override
    protected Credential standInCredential(Context context) {
        String id = GoogleAccounts.id(serverClientId);
        return new GoogleIdTokenCredential(id, GoogleAccounts.idToken(serverClientId, id), GoogleAccounts.displayName(id));
    }

    public static final class Builder {
        private final String serverClientId;

        /** The server client id may not be empty. */
        public Builder(String serverClientId) {
            if (TextUtils.isEmpty(serverClientId)) {
                throw new IllegalArgumentException("serverClientId should not be empty");
            }
            this.serverClientId = serverClientId;
        }

        public GetSignInWithGoogleOption build() {
            return new GetSignInWithGoogleOption(serverClientId);
        }
    }
}
