// Stand-in for the Google Play services task API: an already-finished task.
package com.google.android.gms.tasks;

public class CompletedTask extends Task {
    public final boolean isCanceled;
    private final Object result;
    private final Exception failure;

    public CompletedTask(Object result, Exception failure, boolean canceled) {
        this.result = result;
        this.failure = failure;
        this.isCanceled = canceled;
    }

    @Override
    public Exception getException() {
        return failure;
    }

    @Override
    public Object getResult() {
        return result;
    }
}
