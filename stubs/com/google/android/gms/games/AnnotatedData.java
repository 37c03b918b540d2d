// Stand-in for Play Games Services v2: loaded data; never stale here (nothing is cached remotely).
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }

    public boolean isStale() {
        return false;
    }
}
