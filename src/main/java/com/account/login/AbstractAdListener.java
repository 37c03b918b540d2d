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
	public void onClicked(String placementId) {
	}

	@Override
	public void onEvent(String placementId, String event) {
	}

	@Override
	public void onDetailedEvent(String placementId, String argsJson, String param2, String param3, String param4) {
	}

}
