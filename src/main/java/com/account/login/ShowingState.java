/*
 * Enumerates four showing states, from none through half and whole to menu.
 */
package com.account.login;

public enum ShowingState {
    NO_SHOWING,
    HALF_SHOWING,
    WHOLE_SHOWING,
    MENU_SHOWING
}
