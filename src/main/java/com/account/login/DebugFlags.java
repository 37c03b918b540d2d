/*
 * Holds a tri-state debug level: 0 until set, then 1 when enabled or -1 when disabled.
 */
package com.account.login;

/** SDK debug flags. */
public final class DebugFlags {

    public static final DebugFlags INSTANCE = new DebugFlags();

    private DebugFlags() {}

    // 0 means not init
    private static int debugLevel = 0;

    public final void setDebugEnabled(boolean enabled) {
        debugLevel = enabled ? 1 : -1;
    }
}
