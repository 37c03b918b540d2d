package com.account.login;

/**
 * Holds the view a presenter reports to. Subclasses read it under several names (getValue, value,
 * get, getView, getAttachedView, getBaseMvpView); all return the same reference.
 */
public abstract class ValueHolder<V> {
    private V value;

    public ValueHolder(V value) {
        this.value = value;
    }

    public final V getValue() {
        return this.value;
    }

    public final V value() {
        return this.value;
    }

    public final V get() {
        return this.value;
    }

    public final V getView() {
        return this.value;
    }

    public final V getAttachedView() {
        return this.value;
    }

    public final V getBaseMvpView() {
        return this.value;
    }

    /**
     * After clear, getValue returns null unless a subclass sets the value again.
     */
    public final void clear() {
        this.value = null;
    }

}
