// Stand-in for the LINE SDK: the credential of a login.
package com.linecorp.linesdk;

/**
 * Holds no granted scopes, unlike the LINE SDK's credential.
 */
public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
