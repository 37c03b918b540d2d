// Stand-in for Google Sign-In (play-services-auth): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import android.text.TextUtils;

public class GoogleSignInOptions {
    /**
     * This default asks for nothing, while the real DEFAULT_SIGN_IN already requests the user id
     * and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, null);

    final boolean emailRequested;
    final boolean idRequested;
    final String serverClientId;

    private GoogleSignInOptions(boolean emailRequested, boolean idRequested, String serverClientId) {
        this.emailRequested = emailRequested;
        this.idRequested = idRequested;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private boolean emailRequested;
        private boolean idRequested;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            this.emailRequested = options.emailRequested;
            this.idRequested = options.idRequested;
            this.serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public Builder requestId() {
            idRequested = true;
            return this;
        }

        /** The client id may not be empty. */
        public Builder requestIdToken(String serverClientId) {
            if (TextUtils.isEmpty(serverClientId)) {
                throw new IllegalArgumentException("Given String is empty or null");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested, idRequested, serverClientId);
        }
    }
}
