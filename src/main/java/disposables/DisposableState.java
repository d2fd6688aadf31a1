/*
 * Holds the single DISPOSED marker that CallbackObserver stores once it has terminated.
 */
package disposables;

public enum DisposableState {
    DISPOSED
}
