/*
 * Routes stream events to callbacks and allows at most one terminal event. The observer is itself
 * an atomic reference that onError or onComplete sets to DISPOSED. After that, values are dropped
 * and further errors go to ErrorHooks.
 */
package observers;

import static disposables.DisposableState.DISPOSED;

import hooks.ErrorHooks;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class CallbackObserver extends AtomicReference<Object> {
    public final Consumer<Object> onSubscribeCallback;
    private final Consumer<Object> next;
    private final Consumer<? super Throwable> error;
    private final Runnable complete;

    public CallbackObserver(Consumer<Object> onNext, Consumer<? super Throwable> onError, Runnable onComplete, Consumer<Object> onSubscribeCallback) {
        this.next = onNext;
        this.error = onError;
        this.complete = onComplete;
        this.onSubscribeCallback = onSubscribeCallback;
    }

    public void onNext(Object value) {
        if (get() != DISPOSED) {
            next.accept(value);
        }
    }

    public void onError(Throwable e) {
        // getAndSet lets only one of several racing terminal calls see the old value and run its
        // callback.
        if (getAndSet(DISPOSED) != DISPOSED) {
            error.accept(e);
        } else {
            ErrorHooks.onError(e);
        }
    }

    public void onComplete() {
        if (getAndSet(DISPOSED) != DISPOSED) {
            complete.run();
        }
    }
}
