// Stand-in for androidx.credentials (Credential Manager): a failed sign-out.
package androidx.credentials.exceptions;

/**
 * This stub is concrete and can be built directly, while in androidx this class is abstract.
 */
public class ClearCredentialException extends Exception {
    private final String type;
    private final CharSequence errorMessage;

    public ClearCredentialException(String type, CharSequence errorMessage) {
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
