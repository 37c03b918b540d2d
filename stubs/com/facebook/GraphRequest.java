// Stand-in for the Facebook SDK (com.facebook): a Graph request. Only "me" is known: it answers the token's user id and a
// name made from it, on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (accessToken != null) {
                try {
                    me = new JSONObject().put("id", accessToken.getUserId())
                            .put("name", "Facebook User " + accessToken.getUserId());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject jsonObject, GraphResponse response);
    }
}
