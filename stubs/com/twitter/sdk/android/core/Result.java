// Stand-in for Twitter Kit (X login): the answer of a successful request.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
