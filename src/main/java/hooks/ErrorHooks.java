/*
 * Passes an error straight to the current thread's uncaught-exception handler without throwing it.
 */
package hooks;

public final class ErrorHooks {
    private ErrorHooks() {}

    public static void onError(Throwable error) {
        Thread t = Thread.currentThread();
        t.getUncaughtExceptionHandler().uncaughtException(t, error);
    }
}
