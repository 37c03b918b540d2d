// Stand-in for Twitter Kit (X login): the holder of the signed-in session.
package com.twitter.sdk.android.core;

public final class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        Twitter.standInApp();
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
