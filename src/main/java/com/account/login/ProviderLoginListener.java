/*
 * Carries a provider login's outcome back to the screen. openType names the provider; appToken is
 * empty for LINE and Naver and holds the token secret for X.
 */
package com.account.login;

/**
 * Outcome of a third-party login: success (onLoginSuccess), cancel (onLoginCancel), error
 * (onLoginFailed) and logout (onLogout).
 */
public interface ProviderLoginListener {

	void onLogout();

	void onError(String error);

	void onLoginFailed(String openType, String message);

	void onLoginSuccess(String uid, String userName, String accessToken, String appToken, String openType);

	void onClosed();

	void onLoginCancel(String openType);
}
