// Stand-in for the TikTok open SDK (auth): the authorization result read from the redirect.
package com.tiktok.open.sdk.auth;

public class AuthResponse {
    private final String authCode;
    private final int errorCode;
    private final String errorMsg;
    private final String authError;
    private final String authErrorDescription;

    public AuthResponse(String authCode, int errorCode, String errorMsg, String authError, String authErrorDescription) {
        this.authCode = authCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.authError = authError;
        this.authErrorDescription = authErrorDescription;
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getAuthError() {
        return authError;
    }

    public String getAuthErrorDescription() {
        return authErrorDescription;
    }
}
