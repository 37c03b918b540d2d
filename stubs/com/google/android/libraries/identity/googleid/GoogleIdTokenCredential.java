// Stand-in for Sign in with Google for Credential Manager (googleid): a Google ID token credential (id, token and name in the credential's data).
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    private static final String KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    private static final String KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME";

    private final String id;
    private final String idToken;
    private final String displayName;

    GoogleIdTokenCredential(String id, String idToken, String displayName) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, bundle(id, idToken, displayName));
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
    }

    /**
     * Only id, token and display name go into the data; the real credential also carries given and
     * family name, picture and phone number.
     */
    private static Bundle bundle(String id, String idToken, String displayName) {
        Bundle data = new Bundle();
        data.putString(KEY_ID, id);
        data.putString(KEY_ID_TOKEN, idToken);
        data.putString(KEY_DISPLAY_NAME, displayName);
        return data;
    }

    /** Reads the credential back from its data; fails when id or token are missing. */
    public static GoogleIdTokenCredential createFrom(Bundle data) throws GoogleIdTokenParsingException {
        String id = data != null ? data.getString(KEY_ID) : null;
        String idToken = data != null ? data.getString(KEY_ID_TOKEN) : null;
        if (id == null || idToken == null) {
            throw new GoogleIdTokenParsingException(new IllegalArgumentException("No Google ID token in the data"));
        }
        return new GoogleIdTokenCredential(id, idToken, data.getString(KEY_DISPLAY_NAME));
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
}
