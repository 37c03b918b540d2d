// Stand-in for androidx.credentials (Credential Manager): a request to sign out (clear the stored credential state).
package androidx.credentials;

public class ClearCredentialStateRequest {
    public ClearCredentialStateRequest() {}
}
