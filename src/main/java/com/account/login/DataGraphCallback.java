/*
 * Carries a DataCallBack into a Facebook Graph JSON request callback. onCompleted has an empty
 * body, so neither the JSON object nor the response reaches the stored callback.
 */
package com.account.login;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.torrora.android.sdk.listener.DataCallBack;

import org.json.JSONObject;

/**
 * Facebook GraphJSONObjectCallback holding a DataCallBack.
 */
public final class DataGraphCallback implements GraphRequest.GraphJSONObjectCallback {
    public final DataCallBack callback;

    public DataGraphCallback(DataCallBack callback) {
        this.callback = callback;
    }

    @Override
    public final void onCompleted(JSONObject jsonObject, GraphResponse response) {
    }
}
