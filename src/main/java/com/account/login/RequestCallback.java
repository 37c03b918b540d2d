package com.account.login;

/**
 * A failure gets the API exception and a success gets the untyped response body.
 */
public interface RequestCallback {

    void onFailed(ApiException2 apiException);

    void onSuccess(Object body);
}
