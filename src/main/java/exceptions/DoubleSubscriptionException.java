/*
 * An IllegalStateException subtype that carries only a message and no cause.
 */
package exceptions;

public class DoubleSubscriptionException extends IllegalStateException {
    public DoubleSubscriptionException(String message) {
        super(message);
    }
}
