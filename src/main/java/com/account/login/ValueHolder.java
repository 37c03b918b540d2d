package com.account.login;

public abstract class ValueHolder {
    private Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return this.value;
    }

    /**
     * After clear, getValue returns null unless a subclass sets the value again.
     */
    public final void clear() {
        this.value = null;
    }

}
