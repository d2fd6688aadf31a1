/*
 * A Throwable with only a message, built with suppression and stack trace capture turned off.
 */
package markers;

public class TerminalThrowable extends Throwable {
    public TerminalThrowable(String message) {
        super(message, null, false, false);
    }
}
