/*
 * Presenter that sends account requests through AccountRequestApi and reports outcomes to the
 * callback held by ValueHolder. loadData maps failure to onError and success to onReady, while
 * loadDetailedData maps failure to onDetailedError and success to onDone.
 */
package com.account.login;

import org.json.JSONObject;

public class NetworkRequestHolder extends ValueHolder<NetworkRequestHolder.NetworkCallback> {
    public NetworkRequestHolder(NetworkCallback callback) {
        super(callback);
    }

    public void loadData(String authToken, String openType) {
        AccountRequestApi.INSTANCE.requestData(authToken, openType, new RequestCallback() {
            @Override
            public void onFailed(ApiException apiException) {
                // getValue is read when the reply arrives, not when the request starts, so a
                // clear() in between drops the result silently.
                if (getValue() != null) {
                    getValue().onError(apiException.getErrorMessage());
                }
            }


            @Override
            public void onSuccess(Object data) {
                // The body is cast to JSONObject, but its contents are never read; only the
                // callback is notified.
                onLoaded((JSONObject) data);
            }

            public void onLoaded(JSONObject jsonObject) {
                if (getValue() != null) {
                    getValue().onReady();
                }
            }
        });
    }

    public void loadDetailedData(String openType, String userOpenId, String otherAccountName, String accessToken, String appToken) {
        AccountRequestApi.INSTANCE.requestDetailedData(openType, userOpenId, otherAccountName, accessToken, appToken, new RequestCallback() {
            @Override
            public void onFailed(ApiException apiException) {
                if (getValue() != null) {
                    getValue().onDetailedError(apiException.getErrorMessage());
                }
            }


            @Override
            public void onSuccess(Object data) {
                onLoaded((JSONObject) data);
            }

            public void onLoaded(JSONObject jsonObject) {
                if (getValue() != null) {
                    getValue().onDone();
                }
            }
        });
    }

    /**
     * Four outcomes, an error and a success for each of the two request methods.
     */
    public interface NetworkCallback {
        void onError(String error);

        void onDone();

        void onReady();

        void onDetailedError(String error);
    }
}
