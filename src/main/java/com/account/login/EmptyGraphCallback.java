/*
 * Gives a Facebook Graph JSON request a callback whose onCompleted ignores both the JSON object
 * and the response.
 */
package com.account.login;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * Facebook GraphJSONObjectCallback.
 */
public final class EmptyGraphCallback implements GraphRequest.GraphJSONObjectCallback {
    @Override
    public final void onCompleted(JSONObject jsonObject, GraphResponse response) {
    }
}
