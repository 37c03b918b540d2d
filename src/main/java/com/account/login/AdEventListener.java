package com.account.login;

/**
 * Outcome of a third-party login: success (onDetailedEvent), cancel (onClicked), error (onEvent)
 * and logout (onOpened).
 */
public interface AdEventListener {

	void onOpened();

	void onError(String error);

	void onEvent(String openType, String message);

	void onDetailedEvent(String uid, String userName, String accessToken, String appToken, String openType);

	void onClosed();

	void onClicked(String openType);
}
