/*
 * Bundles several unrelated single-argument operations behind one Kotlin function type, selected
 * by the mode set at construction. invoke casts the argument for the chosen case and returns that
 * call's result.
 */
package com.account.login;

import android.view.View;

import com.qg.easyfloat.interfaces.FloatCallbacks;
import com.torrora.android.sdk.innerbean.HistoryLoginInfo;
import com.torrora.android.sdk.manager.LoginInfoManager;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that dispatches its argument to a handler chosen by mode.
 */
public final class DispatchFunction1 implements Function1 {
    public final int mode;

    public DispatchFunction1(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object arg) {
        // Modes 0 and 1 need a Byte, 2, 3, 5 and 6 a View, 4 and 7 a FloatCallbacks.Builder, and 8
        // and 9 a HistoryLoginInfo. A wrong type throws ClassCastException.
        switch (mode) {
            case 0:
                return HashUtils.byteToHexUpper((Byte) arg);
            case 1:
                return HashUtils.byteToHexLower((Byte) arg);
            case 2:
                return ActionDispatcher.onFloatTouch((View) arg);
            case 3:
                return ActionDispatcher.onFloatClose((View) arg);
            case 4:
                return ActionDispatcher.configureFloatBuilder((FloatCallbacks.Builder) arg);
            case 5:
                return ActionDispatcher.onFloatDrag((View) arg);
            case 6:
                return ActionDispatcher.onFloatShow((View) arg);
            case 7:
                return ActionDispatcher.configureFloatShow((FloatCallbacks.Builder) arg);
            case 8:
                return LoginInfoManager.a((HistoryLoginInfo) arg);
            case 9:
                return LoginInfoManager.b((HistoryLoginInfo) arg);
            // Any mode above 9 or below 0 skips all casts and returns a boxed Boolean that is true
            // only when the argument is null.
            default:
                return arg == null;
        }
    }
}
