/*
 * Connects each login button on the GsLoginFragment screen to its static handler. The mode chosen
 * at construction picks one of fourteen GsLoginFragment methods, which receives the fragment and
 * the clicked view.
 */
package com.account.login;

import android.view.View;

/**
 * Click listener for GsLoginFragment.
 */
public final class GsLoginClickListener implements View.OnClickListener {
    public final int mode;

    /**
     * The listener keeps this fragment reference for its whole lifetime and passes it as the first
     * argument to every handler.
     */
    public final GsLoginFragment actions;

    public GsLoginClickListener(GsLoginFragment actions, int mode) {
        this.mode = mode; this.actions = actions;
    }

    @Override
    public final void onClick(View v) {
        // Modes 0 to 12 each name one provider or tab handler. Mode 13, and any value outside 0 to
        // 12 such as -1 or 20, falls to onXClick, so a new case must use a number not yet taken
        // rather than rely on the default.
        switch (mode) {
            case 0:
                GsLoginFragment.onVkClick(this.actions, v);
                break;
            case 1:
                GsLoginFragment.onQooClick(this.actions, v);
                break;
            case 2:
                GsLoginFragment.onEpicClick(this.actions, v);
                break;
            case 3:
                GsLoginFragment.onNaverClick(this.actions, v);
                break;
            case 4:
                GsLoginFragment.onEmailCodeTabClick(this.actions, v);
                break;
            case 5:
                GsLoginFragment.onEmailPasswordTabClick(this.actions, v);
                break;
            case 6:
                GsLoginFragment.onSteamClick(this.actions, v);
                break;
            case 7:
                GsLoginFragment.onLineClick(this.actions, v);
                break;
            case 8:
                GsLoginFragment.onTwitterClick(this.actions, v);
                break;
            case 9:
                GsLoginFragment.onGoogleClick(this.actions, v);
                break;
            case 10:
                GsLoginFragment.onTiktokClick(this.actions, v);
                break;
            case 11:
                GsLoginFragment.onTelegramClick(this.actions, v);
                break;
            case 12:
                GsLoginFragment.onAppleClick(this.actions, v);
                break;
            default:
                GsLoginFragment.onXClick(this.actions, v);
                break;
        }
    }
}
