/*
 * Plain mutable holder of a login outcome with no constructor arguments, so each field stays at
 * zero or null until its setter is called.
 */
package com.torrora.android.sdk.model;

/**
 * The outcome of a login, handed to the game's SDKCallback and posted on the EventBus.
 * stateCode: 1 logged in, 2 cancelled, 3 failed (errorCode and msg then say why).
 */
public class QGUserHolder {

    private int stateCode;

    /**
     * Stays 0 unless set, so it has meaning only alongside stateCode 3.
     */
    private int errorCode;

    private String msg;

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // A null msg is printed as msg=null by string concatenation.
        return "QGUserHolder{stateCode=" + stateCode + ", errorCode=" + errorCode + ", msg=" + msg + "}";
    }
}
