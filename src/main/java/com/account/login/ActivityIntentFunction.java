/*
 * Adapts an Activity-bound call to Kotlin's one-argument function type. invoke casts its argument
 * according to mode and returns whatever the chosen PlayGamesManager or ActionDispatcher method
 * returns.
 */
package com.account.login;

import android.app.Activity;
import android.content.Intent;

import com.qg.easyfloat.interfaces.FloatCallbacks;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that handles an intent or float builder for an activity, chosen by mode.
 */
public final class ActivityIntentFunction implements Function1 {
    public final int mode;

    public final Activity activity;

    public ActivityIntentFunction(Activity activity, int mode) {
        this.mode = mode; this.activity = activity;
    }

    @Override
    public final Object invoke(Object arg) {
        // Modes 0 to 2 need an Intent argument and any other mode needs a FloatCallbacks.Builder;
        // a mismatched argument throws ClassCastException before any handler runs.
        switch (mode) {
            case 0:
                return PlayGamesManager.startIntentRequestThird(activity, (Intent) arg);
            case 1:
                return PlayGamesManager.startIntentRequest(activity, (Intent) arg);
            case 2:
                return PlayGamesManager.startIntentRequestSecond(activity, (Intent) arg);
            default:
                return ActionDispatcher.createFloatCallbacks(activity, (FloatCallbacks.Builder) arg);
        }
    }
}
