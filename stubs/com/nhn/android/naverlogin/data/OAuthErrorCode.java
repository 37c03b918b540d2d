// Stand-in for the Naver login SDK: the error codes of a login.
package com.nhn.android.naverlogin.data;

/**
 * Only three codes here; the Naver SDK defines many more, including server errors.
 */
public enum OAuthErrorCode {
    NONE(""),
    CLIENT_USER_CANCEL("The user cancelled the login."),
    CLIENT_ERROR_NO_CLIENTID("The client id is not set.");

    private final String desc;

    OAuthErrorCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
