// Stand-in for Firebase Analytics: there is no analytics server here, so events are logged while
// analytics storage is granted (the default); the consent given is kept.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static Context app;
    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);

    private FirebaseAnalytics() {}

    /** One instance per app: a new app (a new install, as each test's) starts with no consent given. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || app != context.getApplicationContext()) {
            instance = new FirebaseAnalytics();
            app = context.getApplicationContext();
        }
        return instance;
    }

    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (consent.get(ConsentType.ANALYTICS_STORAGE) != ConsentStatus.DENIED) {
            Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
        }
    }

    public enum ConsentType {
        AD_STORAGE,
        ANALYTICS_STORAGE,
        AD_USER_DATA,
        AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED,
        DENIED
    }
}
