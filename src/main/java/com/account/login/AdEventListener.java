package com.account.login;

/**
 * Ad lifecycle callbacks for open, close, click, error and placement events.
 */
public interface AdEventListener {

	void onOpened();

	void onError(String error);

	void onEvent(String placement, String event);

	void onDetailedEvent(String placement, String argsJson, String param2, String param3, String param4);

	void onClosed();

	void onClicked(String placement);
}
