// Stand-in for the Naver login SDK (naveridlogin): the login of the client's one account (derived from the client id), its token, the profile API and logout.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();
    private static boolean cancelNext;
    private final Map<String, String> accounts = new HashMap<>(); // access token -> account id
    private String clientId;
    private String accessToken;
    private OAuthErrorCode lastError = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    /** Test hook: the user closes the next login screen (a cancel). */
    public static void setTestHookCancel(boolean cancel) {
        cancelNext = cancel;
    }

    /**
     * The secret and client name are ignored here. The Naver SDK needs them to exchange a login
     * for a token.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    /** Answers on the handler's thread: run(true) with a new access token, or run(false) with the last error set. */
    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        boolean configured = clientId != null && !clientId.isEmpty();
        boolean ok = configured && !cancelNext;
        lastError = !configured ? OAuthErrorCode.CLIENT_ERROR_NO_CLIENTID : cancelNext ? OAuthErrorCode.CLIENT_USER_CANCEL : OAuthErrorCode.NONE;
        cancelNext = false;
        if (ok) {
            String id = String.valueOf((clientId + "/naver").hashCode() & 0x7fffffffL);
            accessToken = "naver." + Long.toHexString(System.nanoTime()) + "." + id;
            accounts.put(accessToken, id);
        }
        handler.post(() -> handler.run(ok));
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastError;
    }

    public String getLastErrorDesc(Context context) {
        return lastError.getDesc();
    }

    /** The profile API (v1/nid/me) answered for the token's account; other URLs are not served. */
    public String requestApi(Context context, String accessToken, String url) {
        // Answered from memory, and only for tokens this stub made. The Naver SDK sends the
        // request to the URL over the network with the token.
        String id = accounts.get(accessToken);
        try {
            if (id == null || !url.endsWith("/v1/nid/me")) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            return new JSONObject().put("resultcode", "00").put("message", "success")
                    .put("response", new JSONObject().put("id", id).put("nickname", "Naver User " + id.substring(0, 4))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean logout(Context context) {
        accessToken = null;
        return true;
    }
}
