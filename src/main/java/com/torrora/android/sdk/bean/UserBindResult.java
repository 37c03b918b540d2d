/*
 * Built only through ok, canceled and failed, because the constructor is private. Each sets result
 * to one of the three constants and fills only its own fields, leaving the rest null. result and
 * type are final and the other fields have no setters, so a result cannot change once made.
 * toString prints every field.
 */
package com.torrora.android.sdk.bean;

/**
 * The outcome of a bind or unbind of the account type `type` (login type as text, e.g. "8"),
 * handed to QGUserBindCallback. A success carries the bound account's name, its id on the
 * provider (buid) and extra data where known; a failure carries the error code and message.
 */
public class UserBindResult {

    public static final int RESULT_OK = 1;

    public static final int RESULT_CANCELED = 2;

    public static final int RESULT_FAILED = 3;

    private final int result;

    private final String type;

    private String accountName;

    private String buid;

    private String extra;

    private String errorCode;

    private String errorMsg;

    private UserBindResult(int result, String type) {
        this.result = result;
        this.type = type;
    }

    /**
     * Example: ok("8", name, buid, null) gives result 1 with errorCode and errorMsg null;
     * failed("8", code, msg) gives result 3 with accountName, buid and extra null.
     */
    public static UserBindResult ok(String type, String accountName, String buid, String extra) {
        UserBindResult r = new UserBindResult(RESULT_OK, type);
        r.accountName = accountName;
        r.buid = buid;
        r.extra = extra;
        return r;
    }

    /**
     * Carries only the result and type, so every other getter returns null.
     */
    public static UserBindResult canceled(String type) {
        return new UserBindResult(RESULT_CANCELED, type);
    }

    public static UserBindResult failed(String type, String errorCode, String errorMsg) {
        UserBindResult r = new UserBindResult(RESULT_FAILED, type);
        r.errorCode = errorCode;
        r.errorMsg = errorMsg;
        return r;
    }

    public int getResult() {
        return result;
    }

    public String getType() {
        return type;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBuid() {
        return buid;
    }

    public String getExtra() {
        return extra;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "UserBindResult{result=" + result + ", type=" + type + ", accountName=" + accountName
                + ", buid=" + buid + ", extra=" + extra + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
