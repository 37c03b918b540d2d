// Stand-in for Sign in with Google for Credential Manager (googleid): the data held no valid Google ID token.
package com.google.android.libraries.identity.googleid;

public class GoogleIdTokenParsingException extends Exception {
    public GoogleIdTokenParsingException(Throwable cause) {
        super(cause);
    }
}
