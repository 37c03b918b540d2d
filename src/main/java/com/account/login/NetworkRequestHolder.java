package com.account.login;

import org.json.JSONObject;

/**
 * The callback lives in ValueHolder. After clear(), the null checks below drop later results.
 */
public class NetworkRequestHolder extends ValueHolder {
    public NetworkRequestHolder(NetworkCallback callback) {
        super(callback);
    }

    public void loadData(String roleId, String value) {
        AccountRequestApi.INSTANCE.requestData(roleId, value, new RequestCallback() {
            @Override
            public void onFailed(ApiException apiException) {
                // All the static accessors return the same held value, so this check guards the
                // cast on the next line.
                if (getFailCallback(NetworkRequestHolder.this) != null) {
                    ((NetworkCallback) getErrorCallback(NetworkRequestHolder.this)).onError(apiException.getErrorMessage());
                }
            }


            @Override
            public void onSuccess(Object data) {
                // Throws ClassCastException if the body is not a JSONObject.
                onLoaded((JSONObject) data);
            }

            // The parsed object is not read. Only onReady is signalled.
            public void onLoaded(JSONObject jsonObject) {
                if (getLoadCallback(NetworkRequestHolder.this) != null) {
                    ((NetworkCallback) getReadyCallback(NetworkRequestHolder.this)).onReady();
                }
            }
        });
    }

    public void loadDetailedData(String type, String validUnder21, String thirdValue, String fourthValue, String fifthValue) {
        AccountRequestApi.INSTANCE.requestDetailedData(type, validUnder21, thirdValue, fourthValue, fifthValue, new RequestCallback() {
            @Override
            public void onFailed(ApiException apiException) {
                // Detailed failures go to onDetailedError, not onError.
                if (getCancelCallback(NetworkRequestHolder.this) != null) {
                    ((NetworkCallback) getDismissCallback(NetworkRequestHolder.this)).onDetailedError(apiException.getErrorMessage());
                }
            }


            @Override
            public void onSuccess(Object data) {
                onLoaded((JSONObject) data);
            }

            public void onLoaded(JSONObject jsonObject) {
                // A detailed success signals onDone, while a loadData success signals onReady.
                if (getSuccessCallback(NetworkRequestHolder.this) != null) {
                    ((NetworkCallback) getRetryCallback(NetworkRequestHolder.this)).onDone();
                }
            }
        });
    }

    public interface NetworkCallback {
        void onError(String error);

        void onDone();

        void onReady();

        void onDetailedError(String error);
    }

    /**
     * All eight accessors return getValue() on the given holder.
     */
    public static Object getRetryCallback(final NetworkRequestHolder outerObj) {
        return outerObj.getValue();
    }


    public static Object getLoadCallback(final NetworkRequestHolder outerObj) {
        return outerObj.getValue();
    }


    public static Object getSuccessCallback(final NetworkRequestHolder outerObj) {
        return outerObj.getValue();
    }


    public static Object getErrorCallback(final NetworkRequestHolder outerObj) {
        return outerObj.getValue();
    }


    public static Object getCancelCallback(final NetworkRequestHolder outerObj) {
        return outerObj.getValue();
    }


    public static Object getReadyCallback(final NetworkRequestHolder outerObj) {
        return outerObj.getValue();
    }


    public static Object getFailCallback(final NetworkRequestHolder outerObj) {
        return outerObj.getValue();
    }

    public static Object getDismissCallback(final NetworkRequestHolder outerObj) {
        return outerObj.getValue();
    }
}
