/*
 * Plain holder that code builds with setters, one instance per history account. Nothing here
 * checks or formats values, so loginTime must already be formatted text when it is set. isRecent
 * defaults to false, so only an account explicitly marked with setRecent(true) counts as the one
 * logged in last. toString prints every field, uid included.
 */
package com.torrora.android.sdk.bean;

/**
 * One account of the login history, as listed to the player. loginTime is already formatted
 * (e.g. "2024.03.09"); isRecent marks the account logged in last.
 */
public class HistoryUserInfo {

    private String uid;

    private String userName;

    private String openType;

    private String loginTime;

    private boolean isRecent;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isRecent() {
        return isRecent;
    }

    /**
     * Named setRecent so it pairs with isRecent() as one boolean property, which Kotlin reads as
     * isRecent.
     */
    public void setRecent(boolean recent) {
        isRecent = recent;
    }

    @Override
    public String toString() {
        return "HistoryUserInfo{uid=" + uid + ", userName=" + userName + ", openType=" + openType
                + ", loginTime=" + loginTime + ", isRecent=" + isRecent + "}";
    }
}
