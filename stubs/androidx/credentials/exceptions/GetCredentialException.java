// Stand-in for androidx.credentials (Credential Manager): a failed credential request.
package androidx.credentials.exceptions;

/**
 * This stub is concrete, while androidx's GetCredentialException is abstract and is thrown as
 * subclasses such as NoCredentialException.
 */
public class GetCredentialException extends Exception {
    public static final String TYPE_USER_CANCELED = "android.credentials.GetCredentialException.TYPE_USER_CANCELED";
    public static final String TYPE_NO_CREDENTIAL = "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL";

    private final String type;
    private final CharSequence errorMessage;

    public GetCredentialException(String type, CharSequence errorMessage) {
        super(errorMessage != null ? errorMessage.toString() : null);
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public String getType() {
        return type;
    }

    public CharSequence getErrorMessage() {
        return errorMessage;
    }
}
