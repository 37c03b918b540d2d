/*
 * Defers a call to one of four GsLoginFragment static factory methods until invoke runs, and
 * returns that factory's result.
 */
package com.account.login;

import kotlin.jvm.functions.Function0;

/**
 * Function0 that creates a GsLoginFragment login helper chosen by mode.
 */
public final class LoginHelperSupplier implements Function0 {
    public final int mode;

    public final GsLoginFragment actions;

    public LoginHelperSupplier(GsLoginFragment actions, int mode) {
        this.mode = mode; this.actions = actions;
    }

    @Override
    public final Object invoke() {
        // Mode 0 gives the Facebook helper, 1 Line and 2 Twitter; any other value, such as 3 or 9,
        // gives Naver. Each invoke calls the factory again.
        switch (mode) {
            case 0:
                return GsLoginFragment.createFacebookHelperStatic(actions);
            case 1:
                return GsLoginFragment.createLineHelperStatic(actions);
            case 2:
                return GsLoginFragment.createTwitterHelperStatic(actions);
            default:
                return GsLoginFragment.createNaverHelperStatic(actions);
        }
    }
}
