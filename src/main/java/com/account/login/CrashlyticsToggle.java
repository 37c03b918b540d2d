/*
 * Turns Firebase Crashlytics collection on or off through the INSTANCE singleton, logging the
 * outcome under the GSExtendImpl tag instead of throwing.
 */
package com.account.login;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Crashlytics collection toggle. */
public final class CrashlyticsToggle {

    public static final CrashlyticsToggle INSTANCE = new CrashlyticsToggle();

    private CrashlyticsToggle() {}

    public final void setCollectionEnabled(boolean enabled) {
        try {
            // Probes for the Crashlytics class first, so an app built without that library lands
            // in the ClassNotFoundException branch and only logs.
            Class.forName("com.google.firebase.crashlytics.FirebaseCrashlytics");

            // Collection is set as the argument says.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
            Log.d("GSExtendImpl", "set firebase crashlytics collect " + enabled);
        } catch (ClassNotFoundException ignored) {
            Log.d("GSExtendImpl", "not include firebase crashlytics");
        } catch (Exception e) {
            Log.d("GSExtendImpl", "set firebase crashlytics collect ex " + e.getMessage());
        }
    }
}
