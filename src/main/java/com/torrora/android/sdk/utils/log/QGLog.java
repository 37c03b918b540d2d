/*
 * Static gate around android.util.Log that writes debug lines only while one process-wide flag is
 * on.
 */
package com.torrora.android.sdk.utils.log;

import android.util.Log;

/**
 * SDK debug log. Lines are written only in debug mode, which is off until setDebugMod(true),
 * so server answers and URLs do not reach the log of a release game.
 */
public final class QGLog {

    /**
     * Volatile so a change made through setDebugMod on one thread is seen by d on others.
     */
    private static volatile boolean debugMod = false;

    private QGLog() {
    }

    public static boolean getDebugMod() {
        return debugMod;
    }

    public static void setDebugMod(boolean debug) {
        debugMod = debug;
    }

    public static void d(String tag, String msg) {
        if (debugMod) {
            // A null message is written as the text null instead of being handed to Log.d.
            Log.d(tag, msg == null ? "null" : msg);
        }
    }
}
