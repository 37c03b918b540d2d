package com.account.login;

import java.util.concurrent.ThreadFactory;

/**
 * ThreadFactory that delegates thread creation to FacebookLoginHelper.
 */
public final class FacebookLoginThreadFactory implements ThreadFactory {
    /**
     * Every thread this factory yields comes from FacebookLoginHelper.createThread.
     */
    @Override
    public final Thread newThread(Runnable r) {
        return FacebookLoginHelper.createThread(r);
    }
}
