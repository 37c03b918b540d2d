// Stand-in for androidx.credentials (Credential Manager): a credential of a type defined by its provider.
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {
    public CustomCredential(String type, Bundle data) {
        // Unlike androidx, which throws IllegalArgumentException for an empty type, this stub
        // accepts any type.
        super(type, data);
    }
}
