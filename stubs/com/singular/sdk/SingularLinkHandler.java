// Stand-in for the Singular SDK: receives the link the app was opened with.
package com.singular.sdk;

public interface SingularLinkHandler {
    void onResolved(SingularLinkParams singularLinkParams);
}
