// Stand-in for the Kochava tracker: there is no Kochava server here, so start-up, identity links and events
// (see events.Event) are logged at the chosen log level once the tracker is started.
package com.kochava.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kochava.tracker.log.LogLevel;

public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();
    private LogLevel logLevel = LogLevel.INFO;
    private String appGuid;

    private Tracker() {}

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void startWithAppGuid(Context context, String appGuid) {
        if (TextUtils.isEmpty(appGuid)) {
            Log.w("Kochava", "startWithAppGuid: empty app guid, not started");
            return;
        }
        this.appGuid = appGuid;
        log("started " + appGuid);
    }

    public void registerIdentityLink(String name, String identifier) {
        log("identityLink " + name + "=" + identifier);
    }

    /** Stand-in only: logs when started, at TRACE when that level is set. */
    public void log(String message) {
        if (appGuid == null) {
            return;
        }
        if (logLevel == LogLevel.TRACE) {
            Log.v("Kochava", message);
        } else {
            Log.i("Kochava", message);
        }
    }
}
