/*
 * Gives Singular a link handler whose onResolved ignores the resolved link parameters, so
 * resolving a link triggers nothing here.
 */
package com.account.login;

import com.singular.sdk.SingularLinkHandler;
import com.singular.sdk.SingularLinkParams;

/**
 * Singular Link Handler
 */
public final class NoOpSingularLinkHandler implements SingularLinkHandler {
    @Override
    public void onResolved(SingularLinkParams singularLinkParams) {
    }
}
