// Stand-in for Twitter Kit (X login): keeps the active session.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    /**
     * Held in memory only; Twitter Kit persists the active session across app restarts.
     */
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
