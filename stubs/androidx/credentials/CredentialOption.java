// Stand-in for androidx.credentials (Credential Manager): one kind of credential a request accepts.
package androidx.credentials;

import android.content.Context;

/**
 * The library class carries a type and request data, which this one lacks.
 */
public abstract class CredentialOption {
    /** Stand-in only: the credential this option gets with no provider to ask, or null. */
    protected abstract Credential standInCredential(Context context);
}
