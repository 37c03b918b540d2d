// Stand-in for the TikTok open SDK (auth): an authorization request.
package com.tiktok.open.sdk.auth;

public class AuthRequest {
    final String clientKey;
    final String scope;
    final String redirectUri;
    final String codeVerifier;

    public AuthRequest(String clientKey, String scope, String redirectUri, String codeVerifier) {
        this.clientKey = clientKey;
        this.scope = scope;
        this.redirectUri = redirectUri;
        this.codeVerifier = codeVerifier;
    }
}
