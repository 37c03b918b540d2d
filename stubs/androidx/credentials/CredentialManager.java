// Stand-in for androidx.credentials (Credential Manager): there is no credential provider here, so each option answers for itself
// (see CredentialOption.standInCredential); the first that has a credential wins. Results are
// delivered on the given executor.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import java.util.concurrent.Executor;

public class CredentialManager {
    private CredentialManager() {}

    /**
     * The context is ignored here, whereas the library's create returns an implementation built on
     * that context.
     */
    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        // The cancellation signal is read once, before any option is asked, and every answer is
        // synchronous on the executor.
        executor.execute(() -> {
            if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                callback.onError(new GetCredentialException(GetCredentialException.TYPE_USER_CANCELED,
                        "Request cancelled by user"));
                return;
            }
            for (CredentialOption option : request.getCredentialOptions()) {
                Credential credential = option.standInCredential(context);
                if (credential != null) {
                    callback.onResult(new GetCredentialResponse(credential));
                    return;
                }
            }
            callback.onError(new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL,
                    "No credentials available"));
        });
    }

    /** No credential state is kept between requests here, so clearing always succeeds. */
    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor,
                                          CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
