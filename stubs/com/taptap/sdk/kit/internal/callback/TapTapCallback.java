// Stand-in for the TapTap SDK: the result of a login.
package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface TapTapCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onFail(TapTapException exception);
}
