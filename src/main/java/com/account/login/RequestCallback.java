package com.account.login;

/**
 * A failure gets the API exception and a success gets the response body.
 */
public interface RequestCallback<T> {

    void onFailed(ApiException apiException);

    void onSuccess(T body);
}
