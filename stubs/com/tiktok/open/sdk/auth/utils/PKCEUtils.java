// Stand-in for the TikTok open SDK (auth): PKCE helpers.
package com.tiktok.open.sdk.auth.utils;

import android.util.Base64;

import java.security.SecureRandom;

public final class PKCEUtils {
    private PKCEUtils() {}

    /** A random URL-safe code verifier (43 characters). */
    public static String generateCodeVerifier() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
