/*
 * Holds the logged-in user's ids, name, token and login flags. Setters fill it and getters read
 * it, with no checks or links between fields, so isGuest is not derived from openType and must be
 * set to agree with it. Fields that are not set stay null or false. toString prints the ids, name,
 * flags and openType but leaves out token and otherToken, so a logged user shows neither.
 */
package com.torrora.android.sdk.bean;

/**
 * The logged-in user as the game sees it. openType is the login type as text ("1" guest,
 * "13" email, others a third-party provider); otherUid and otherToken are that provider's
 * account id and token, when the login record has them.
 */
public class QGUserData {

    private String uid;

    /**
     * A field of its own, so the id shown can differ from uid; nothing here copies one into the
     * other.
     */
    private String displayUid;

    private String userName;

    private String token;

    private boolean isGuest;

    private boolean isNewUser;

    private boolean preReg;

    private String openType;

    private String otherUid;

    private String otherToken;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDisplayUid() {
        return displayUid;
    }

    public void setDisplayUid(String displayUid) {
        this.displayUid = displayUid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isGuest() {
        return isGuest;
    }

    /**
     * Named setGuest so it pairs with isGuest() as the Kotlin property isGuest; setNewUser pairs
     * with isNewUser() the same way.
     */
    public void setGuest(boolean guest) {
        isGuest = guest;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    /** Named getPreReg (not isPreReg) so Kotlin reads and writes it as `preReg`. */
    public boolean getPreReg() {
        return preReg;
    }

    public void setPreReg(boolean preReg) {
        this.preReg = preReg;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getOtherUid() {
        return otherUid;
    }

    public void setOtherUid(String otherUid) {
        this.otherUid = otherUid;
    }

    public String getOtherToken() {
        return otherToken;
    }

    public void setOtherToken(String otherToken) {
        this.otherToken = otherToken;
    }

    @Override
    public String toString() {
        return "QGUserData{uid=" + uid + ", displayUid=" + displayUid + ", userName=" + userName
                + ", isGuest=" + isGuest + ", isNewUser=" + isNewUser + ", preReg=" + preReg
                + ", openType=" + openType + ", otherUid=" + otherUid + "}";
    }
}
