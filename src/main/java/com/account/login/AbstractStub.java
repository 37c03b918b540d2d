/*
 * Declares an empty abstract class that holds no fields or methods.
 */
package com.account.login;

public abstract class AbstractStub {}
