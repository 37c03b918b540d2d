/*
 * Lets a caller pass a ProviderLoginListener that reacts to only some provider results, such as
 * the success, cancel and failure calls of AppleLoginHelper. Results with no override are dropped.
 */
package com.account.login;

/**
 * Default empty ProviderLoginListener.
 */
public abstract class AbstractProviderLoginListener implements ProviderLoginListener {

	/**
	 * Every callback is a no-op, so subclasses override only the events they need.
	 */
	@Override
	public void onLogout() {
	}

	@Override
	public void onClosed() {
	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onLoginCancel(String openType) {
	}

	@Override
	public void onLoginFailed(String openType, String message) {
	}

	@Override
	public void onLoginSuccess(String uid, String userName, String accessToken, String appToken, String openType) {
	}

}
