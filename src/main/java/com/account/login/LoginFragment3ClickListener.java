/*
 * Connects each button on the LoginFragment3 screen to its static route handler. The mode chosen
 * at construction selects one of fifteen LoginFragment3 methods, each called with the fragment and
 * the clicked view.
 */
package com.account.login;

import android.view.View;

/**
 * Click listener for LoginFragment3.
 */
public final class LoginFragment3ClickListener implements View.OnClickListener {
    public final int mode;

    /**
     * This fragment is the first argument to every handler, so one listener is tied to a single
     * fragment instance.
     */
    public final LoginFragment3 actions;

    public LoginFragment3ClickListener(LoginFragment3 actions, int mode) {
        this.mode = mode; this.actions = actions;
    }

    @Override
    public final void onClick(View v) {
        // Modes 0 and 1 handle back and forgot, 6 register and 7 email login. Modes 2 to 5 and 8
        // to 13 go to provider handlers: Qoo, TikTok, Steam, Epic, PlayGame, Naver, X, Line, Vk
        // and Apple. Mode 14, and every value outside 0 to 13 such as -1, lands on
        // onTapTapClickRoute, so a new case must use an unused number.
        switch (mode) {
            case 0:
                LoginFragment3.onBackClickRoute(this.actions, v);
                break;
            case 1:
                LoginFragment3.onForgotClickRoute(this.actions, v);
                break;
            case 2:
                LoginFragment3.onQooClickRoute(this.actions, v);
                break;
            case 3:
                LoginFragment3.onTiktokClickRoute(this.actions, v);
                break;
            case 4:
                LoginFragment3.onSteamClickRoute(this.actions, v);
                break;
            case 5:
                LoginFragment3.onEpicClick(this.actions, v);
                break;
            case 6:
                LoginFragment3.onRegisterClickRoute(this.actions, v);
                break;
            case 7:
                LoginFragment3.onEmailLoginRoute(this.actions, v);
                break;
            case 8:
                LoginFragment3.onPlayGameClickRoute(this.actions, v);
                break;
            case 9:
                LoginFragment3.onNaverClickRoute(this.actions, v);
                break;
            case 10:
                LoginFragment3.onXClickRoute(this.actions, v);
                break;
            case 11:
                LoginFragment3.onLineClickRoute(this.actions, v);
                break;
            case 12:
                LoginFragment3.onVkClickRoute(this.actions, v);
                break;
            case 13:
                LoginFragment3.onAppleClick(this.actions, v);
                break;
            default:
                LoginFragment3.onTapTapClickRoute(this.actions, v);
                break;
        }
    }
}
