// Stand-in helper shared by the Google sign-in stand-ins (legacy Google Sign-In and googleid):
// the Google account of the stand-ins, derived from the request's client id and the account a test picks.
package standin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GoogleAccounts {
    private static String account = "";

    private GoogleAccounts() {}

    /** Test hook: the account the player picks next (any name; "" is the one account as before). */
    public static void setTestHookAccount(String name) {
        account = name == null ? "" : name;
    }

    /** A 21-digit account id made from a hash of the client id and the picked account. */
    public static String id(String clientId) {
        try {
            String key = String.valueOf(clientId) + (account.isEmpty() ? "" : ":" + account);
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            BigInteger n = new BigInteger(1, hash).mod(BigInteger.TEN.pow(20));
            return "1" + String.format("%020d", n);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String displayName(String id) {
        return "Google User " + id.substring(id.length() - 4);
    }

    public static String email(String id) {
        return "user" + id.substring(id.length() - 8) + "@gmail.com";
    }

    /** An unsigned JWT whose claims name the client id (aud) and the account (sub, name, email). */
    public static String idToken(String clientId, String id) {
        try {
            JSONObject claims = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", clientId)
                    .put("sub", id)
                    .put("name", displayName(id))
                    .put("email", email(id))
                    .put("iat", System.currentTimeMillis() / 1000);
            // The token is unsigned, with alg none and an empty signature part, and its claims
            // carry no exp, unlike real Google ID tokens, which Google signs and which always
            // carry an expiry time.
            return part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
