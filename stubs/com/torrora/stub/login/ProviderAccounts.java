/*
 * Stand-in for the login SDKs of LINE, X (Twitter), Naver, Sign in with Apple and QooApp, which are
 * not here (no SDK, no provider app). A sign-in succeeds at once, answered on the main thread, with
 * the one account of that provider, derived from the provider name and the app's package name; it
 * stays the provider's current account until a sign-out.
 */
package com.torrora.stub.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class ProviderAccounts {
    private static final Map<String, Account> CURRENT = new HashMap<>();

    private ProviderAccounts() {}

    /** The signed-in account of a provider. */
    public static final class Account {
        public final String provider;
        public final String id;
        public final String name;
        public final String token;

        Account(String provider, String id, String name, String token) {
            this.provider = provider;
            this.id = id;
            this.name = name;
            this.token = token;
        }
    }

    public interface Callback {
        void onSignedIn(Account account);
    }

    public static void signIn(Context context, String provider, Callback callback) {
        String id = String.valueOf((provider + ":" + context.getPackageName()).hashCode() & 0x7fffffffL);
        String token = provider.toLowerCase() + "." + Integer.toHexString((provider + "/" + id).hashCode()) + "." + id;
        Account account = new Account(provider, id, provider + " User " + id, token);
        synchronized (CURRENT) {
            CURRENT.put(provider, account);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSignedIn(account);
            }
        });
    }

    public static Account getCurrentAccount(String provider) {
        synchronized (CURRENT) {
            return CURRENT.get(provider);
        }
    }

    public static void signOut(String provider) {
        synchronized (CURRENT) {
            CURRENT.remove(provider);
        }
    }
}
