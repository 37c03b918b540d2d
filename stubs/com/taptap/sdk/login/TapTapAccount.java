// Stand-in for the TapTap SDK: a signed-in account.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String unionId;
    private final String name;
    private final AccessToken accessToken;

    public TapTapAccount(String unionId, String name, AccessToken accessToken) {
        this.unionId = unionId;
        this.name = name;
        this.accessToken = accessToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
