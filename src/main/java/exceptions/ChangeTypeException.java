/*
 * Checked exception holding only a message, so each caller that can throw it must catch or declare
 * it.
 */
package exceptions;

/**
 * Thrown when an order cannot be sent through the pay type asked for (QGOrderInfo.changeType).
 */
public class ChangeTypeException extends Exception {

    public ChangeTypeException(String message) {
        super(message);
    }
}
