/*
 * Contract for any object that can report whether it is currently active.
 */
package com.account.login;

public interface Toggleable {
    boolean isActive();
}
