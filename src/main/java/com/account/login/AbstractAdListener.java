package com.account.login;

/**
 * Default empty AdEventListener.
 */
public abstract class AbstractAdListener implements AdEventListener {

	/**
	 * Every callback is a no-op, so subclasses override only the events they need.
	 */
	@Override
	public void onOpened() {
	}

	@Override
	public void onClosed() {
	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onClicked(String openType) {
	}

	@Override
	public void onEvent(String openType, String message) {
	}

	@Override
	public void onDetailedEvent(String uid, String userName, String accessToken, String appToken, String openType) {
	}

}
