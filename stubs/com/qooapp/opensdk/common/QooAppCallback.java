// Stand-in for the QooApp Open SDK: the callback of its calls, answered with JSON text.
package com.qooapp.opensdk.common;

public interface QooAppCallback {
    void onSuccess(String response);

    void onError(String error);
}
