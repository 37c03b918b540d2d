/*
 * Keeps six nullable Boolean flags in static fields shared across the whole process. Writers go
 * through the INSTANCE singleton's setters, while readers can use either the instance getters or
 * the static accessors, which read the same fields. Each flag stays null until its setter runs, so
 * a read before then returns null rather than false, and callers must check for null before
 * unboxing.
 */
package com.account.login;

/** Consent flag store. */
public final class ConsentFlags {

    /**
     * The only instance, since the constructor is private; its setters are the only code that
     * assigns the flags.
     */
    public static final ConsentFlags INSTANCE = new ConsentFlags();

    private ConsentFlags() {}

    /**
     * Static rather than per-instance, so values set through INSTANCE are exactly what the static
     * accessors return.
     */
    private static Boolean firstFlag;
    private static Boolean secondFlag;
    private static Boolean thirdFlag;
    private static Boolean fourthFlag;
    private static Boolean fifthFlag;
    private static Boolean sixthFlag;

    // The login types the flags switch, in the order InitData.checkLoginTypes reads them.
    public static Boolean emailLoginEnabled() { return firstFlag; }
    public static Boolean googleLoginEnabled() { return secondFlag; }
    public static Boolean facebookLoginEnabled() { return thirdFlag; }
    public static Boolean twitterLoginEnabled() { return fourthFlag; }
    public static Boolean lineLoginEnabled() { return fifthFlag; }
    public static Boolean guestLoginEnabled() { return sixthFlag; }

    public final Boolean getFirstFlag() {
        return firstFlag;
    }

    public final void setFirstFlag(Boolean flag) {
        firstFlag = flag;
    }

    public final Boolean getSecondFlag() {
        return secondFlag;
    }

    public final void setSecondFlag(Boolean flag) {
        secondFlag = flag;
    }

    public final Boolean getThirdFlag() {
        return thirdFlag;
    }

    public final void setThirdFlag(Boolean flag) {
        thirdFlag = flag;
    }

    public final Boolean getFourthFlag() {
        return fourthFlag;
    }

    public final void setFourthFlag(Boolean flag) {
        fourthFlag = flag;
    }

    public final Boolean getFifthFlag() {
        return fifthFlag;
    }

    public final void setFifthFlag(Boolean flag) {
        fifthFlag = flag;
    }

    public final Boolean getSixthFlag() {
        return sixthFlag;
    }

    public final void setSixthFlag(Boolean flag) {
        sixthFlag = flag;
    }
}
