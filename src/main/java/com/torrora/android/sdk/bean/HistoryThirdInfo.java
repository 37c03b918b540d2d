/*
 * Read-only login record with getters but no setters or constructor, so only Gson fills it,
 * setting fields directly by reflection. A key missing from the stored JSON leaves its field null.
 * toString leaves out thirdUid and both tokens, so logging a record does not print them.
 */
package com.torrora.android.sdk.bean;

/**
 * A stored third-party login record (prefs gs_common_prefs/thirdLoginInfoV2), read back by Gson
 * through the HistoryThirdInfo list TypeTokens. The field names are the stored JSON keys.
 */
public class HistoryThirdInfo {

    private String uid;

    private String openType;

    private String thirdUid;

    private String thirdAccessToken;

    private String thirdUserName;

    private String authToken;

    public String getUid() {
        return uid;
    }

    public String getOpenType() {
        return openType;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public String getThirdAccessToken() {
        return thirdAccessToken;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public String getAuthToken() {
        return authToken;
    }

    @Override
    public String toString() {
        return "HistoryThirdInfo{uid=" + uid + ", openType=" + openType + ", thirdUserName=" + thirdUserName + "}";
    }
}
