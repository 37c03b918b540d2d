// Stand-in for androidx.credentials (Credential Manager): a request for a credential.
package androidx.credentials;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetCredentialRequest {
    private final List<CredentialOption> credentialOptions;

    private GetCredentialRequest(List<CredentialOption> credentialOptions) {
        this.credentialOptions = Collections.unmodifiableList(credentialOptions);
    }

    public List<CredentialOption> getCredentialOptions() {
        return credentialOptions;
    }

    public static final class Builder {
        private final List<CredentialOption> options = new ArrayList<>();

        public Builder addCredentialOption(CredentialOption credentialOption) {
            options.add(credentialOption);
            return this;
        }

        public GetCredentialRequest build() {
            // An empty option list builds here, while androidx's GetCredentialRequest throws
            // IllegalArgumentException for it.
            return new GetCredentialRequest(new ArrayList<>(options));
        }
    }
}
