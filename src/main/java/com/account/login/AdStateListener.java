/*
 * Callback contract an implementer fills in to receive ad lifecycle changes, error codes, product
 * status per SKU, and free-form named, paired or detailed events.
 */
package com.account.login;

public interface AdStateListener {
    void onShown();

    void onNamedEvent(String eventName, String eventValue);

    void onHidden();

    void onProductStatus(String skuId, int status);

    void onReady();

    void onCancelled();

    void onCompleted();

    void onMessage(String eventValue);

    void onCode(int errorCode);

    void onPairEvent(String key, String value);

    void onDetailed(String eventName, String eventTime, String channelId, String eventDuration, String eventParams);
}
