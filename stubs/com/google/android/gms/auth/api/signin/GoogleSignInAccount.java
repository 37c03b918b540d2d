// Stand-in for Google Sign-In (play-services-auth): a signed-in account.
package com.google.android.gms.auth.api.signin;

/**
 * Unlike the library class, this stub has a public constructor that takes the four fields
 * directly.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String displayName;
    private final String email;

    public GoogleSignInAccount(String id, String idToken, String displayName, String email) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
