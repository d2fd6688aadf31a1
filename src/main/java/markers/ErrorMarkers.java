/*
 * Holds one shared, preallocated TerminalThrowable constant named TERMINATED.
 */
package markers;

public final class ErrorMarkers {
    public static final TerminalThrowable TERMINATED = new TerminalThrowable("No further exceptions");

    private ErrorMarkers() {}
}
