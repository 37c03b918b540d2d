// Stand-in for the Singular SDK: the result of a referrer link request.
package com.singular.sdk;

public interface ShortLinkHandler {
    void onSuccess(String link);

    void onError(String error);
}
