package com.account.login;

/**
 * Holds the view a presenter reports to; subclasses read it with getValue (Kotlin: value).
 */
public abstract class ValueHolder<V> {
    private V value;

    public ValueHolder(V value) {
        this.value = value;
    }

    public final V getValue() {
        return this.value;
    }

    /**
     * After clear, getValue returns null unless a subclass sets the value again.
     */
    public final void clear() {
        this.value = null;
    }

}
