// Stand-in for the Facebook SDK's app events: there is no Facebook server here, so events are logged.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d("AppEventsLogger", packageName + " " + eventName + " " + valueToSum + " " + parameters);
    }
}
