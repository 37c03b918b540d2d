/*
 * Holds one flag and usually one account name per provider, filled by setters and read by getters
 * with no check linking the two, so a flag can be true while its name is null. Every flag starts
 * false and every name null, so a new object reports no binding until set. Getters and setters
 * come in plain pairs per field; a new provider needs its field, getter and setter added the same
 * way. There is no toString, so logging an instance prints only its class name and hash code.
 */
package com.torrora.android.sdk.bean;

/**
 * The user's bound accounts as handed to the game: a bind flag per provider and, where the server
 * gives one, the bound account's name (phoneNum for the phone). Names stay null for providers
 * the server did not list. Boolean getters are named getBindX so Kotlin reads them as `bindX`.
 */
public class QGUserBindInfo {

    /**
     * Each provider repeats this pair, a bindX flag followed by its name field. The name's
     * spelling does not always match the flag's: fbAccountName for bindFacebook, ppidAccountName
     * for bindPPID, tiktokAccountName for bindTikTok, kakaoAccountName for bindKaKao.
     */
    private boolean bindFacebook;

    private String fbAccountName;

    private boolean bindGoogle;

    private String googleAccountName;

    private boolean bindEmail;

    private String emailAccountName;

    private boolean bindVk;

    private String vkAccountName;

    private boolean bindPlay;

    private String playAccountName;

    private boolean bindLine;

    private String lineAccountName;

    private boolean bindTwitter;

    private String twitterAccountName;

    private boolean bindNaver;

    private String naverAccountName;

    /**
     * The only flag with no name field after it, so this binding can be reported but no account
     * name can go with it.
     */
    private boolean bind94Hi;

    private boolean bindTapTap;

    private String tapTapAccountName;

    private boolean bindPPID;

    private String ppidAccountName;

    private boolean bindApple;

    private String appleAccountName;

    private boolean bindTikTok;

    private String tiktokAccountName;

    private boolean bindKaKao;

    private String kakaoAccountName;

    private boolean bindSteam;

    private String steamAccountName;

    private boolean bindFido;

    private String fidoAccountName;

    /**
     * The phone binding pairs with phoneNum instead of an ...AccountName field, so it is the one
     * name that breaks the pattern the other providers follow.
     */
    private boolean bindPhone;

    private String phoneNum;

    /**
     * Example: after setBindFacebook(true) alone, getBindFacebook() is true while
     * getFbAccountName() is still null. A caller that reads the name should check it for null even
     * when the flag is set.
     */
    public boolean getBindFacebook() {
        return bindFacebook;
    }

    /**
     * Setters only assign. Setting a flag to false does not clear its name, so after
     * setBindFacebook(false) the old fbAccountName stays unless it is also set to null.
     */
    public void setBindFacebook(boolean bindFacebook) {
        this.bindFacebook = bindFacebook;
    }

    public String getFbAccountName() {
        return fbAccountName;
    }

    public void setFbAccountName(String fbAccountName) {
        this.fbAccountName = fbAccountName;
    }

    public boolean getBindGoogle() {
        return bindGoogle;
    }

    public void setBindGoogle(boolean bindGoogle) {
        this.bindGoogle = bindGoogle;
    }

    public String getGoogleAccountName() {
        return googleAccountName;
    }

    public void setGoogleAccountName(String googleAccountName) {
        this.googleAccountName = googleAccountName;
    }

    public boolean getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(boolean bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getEmailAccountName() {
        return emailAccountName;
    }

    public void setEmailAccountName(String emailAccountName) {
        this.emailAccountName = emailAccountName;
    }

    public boolean getBindVk() {
        return bindVk;
    }

    public void setBindVk(boolean bindVk) {
        this.bindVk = bindVk;
    }

    public String getVkAccountName() {
        return vkAccountName;
    }

    public void setVkAccountName(String vkAccountName) {
        this.vkAccountName = vkAccountName;
    }

    public boolean getBindPlay() {
        return bindPlay;
    }

    public void setBindPlay(boolean bindPlay) {
        this.bindPlay = bindPlay;
    }

    public String getPlayAccountName() {
        return playAccountName;
    }

    public void setPlayAccountName(String playAccountName) {
        this.playAccountName = playAccountName;
    }

    public boolean getBindLine() {
        return bindLine;
    }

    public void setBindLine(boolean bindLine) {
        this.bindLine = bindLine;
    }

    public String getLineAccountName() {
        return lineAccountName;
    }

    public void setLineAccountName(String lineAccountName) {
        this.lineAccountName = lineAccountName;
    }

    public boolean getBindTwitter() {
        return bindTwitter;
    }

    public void setBindTwitter(boolean bindTwitter) {
        this.bindTwitter = bindTwitter;
    }

    public String getTwitterAccountName() {
        return twitterAccountName;
    }

    public void setTwitterAccountName(String twitterAccountName) {
        this.twitterAccountName = twitterAccountName;
    }

    public boolean getBindNaver() {
        return bindNaver;
    }

    public void setBindNaver(boolean bindNaver) {
        this.bindNaver = bindNaver;
    }

    public String getNaverAccountName() {
        return naverAccountName;
    }

    public void setNaverAccountName(String naverAccountName) {
        this.naverAccountName = naverAccountName;
    }

    public boolean getBind94Hi() {
        return bind94Hi;
    }

    public void setBind94Hi(boolean bind94Hi) {
        this.bind94Hi = bind94Hi;
    }

    public boolean getBindTapTap() {
        return bindTapTap;
    }

    public void setBindTapTap(boolean bindTapTap) {
        this.bindTapTap = bindTapTap;
    }

    public String getTapTapAccountName() {
        return tapTapAccountName;
    }

    public void setTapTapAccountName(String tapTapAccountName) {
        this.tapTapAccountName = tapTapAccountName;
    }

    /**
     * Kotlin reads this as bindPPID, with the capitals kept as written, while the name's property
     * is ppidAccountName.
     */
    public boolean getBindPPID() {
        return bindPPID;
    }

    public void setBindPPID(boolean bindPPID) {
        this.bindPPID = bindPPID;
    }

    public String getPpidAccountName() {
        return ppidAccountName;
    }

    public void setPpidAccountName(String ppidAccountName) {
        this.ppidAccountName = ppidAccountName;
    }

    public boolean getBindApple() {
        return bindApple;
    }

    public void setBindApple(boolean bindApple) {
        this.bindApple = bindApple;
    }

    public String getAppleAccountName() {
        return appleAccountName;
    }

    public void setAppleAccountName(String appleAccountName) {
        this.appleAccountName = appleAccountName;
    }

    public boolean getBindTikTok() {
        return bindTikTok;
    }

    public void setBindTikTok(boolean bindTikTok) {
        this.bindTikTok = bindTikTok;
    }

    public String getTiktokAccountName() {
        return tiktokAccountName;
    }

    public void setTiktokAccountName(String tiktokAccountName) {
        this.tiktokAccountName = tiktokAccountName;
    }

    /**
     * Kotlin reads this as bindKaKao but the name as kakaoAccountName. The capital K differs, so
     * search for both spellings when renaming.
     */
    public boolean getBindKaKao() {
        return bindKaKao;
    }

    public void setBindKaKao(boolean bindKaKao) {
        this.bindKaKao = bindKaKao;
    }

    public String getKakaoAccountName() {
        return kakaoAccountName;
    }

    public void setKakaoAccountName(String kakaoAccountName) {
        this.kakaoAccountName = kakaoAccountName;
    }

    public boolean getBindSteam() {
        return bindSteam;
    }

    public void setBindSteam(boolean bindSteam) {
        this.bindSteam = bindSteam;
    }

    public String getSteamAccountName() {
        return steamAccountName;
    }

    public void setSteamAccountName(String steamAccountName) {
        this.steamAccountName = steamAccountName;
    }

    public boolean getBindFido() {
        return bindFido;
    }

    public void setBindFido(boolean bindFido) {
        this.bindFido = bindFido;
    }

    public String getFidoAccountName() {
        return fidoAccountName;
    }

    public void setFidoAccountName(String fidoAccountName) {
        this.fidoAccountName = fidoAccountName;
    }

    /**
     * bindPhone and phoneNum are set separately; storing a phoneNum does not turn bindPhone on.
     */
    public boolean getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
