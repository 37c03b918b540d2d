// Stand-in for the Kochava tracker: log levels.
package com.kochava.tracker.log;

public enum LogLevel {
    /**
     * Kochava also has NONE, ERROR, WARN and DEBUG.
     */
    TRACE,
    INFO
}
