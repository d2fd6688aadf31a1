/*
 * Subscription handle linking one CallbackObserver to a LatestValueSubject. deliver forwards a
 * value unless the volatile cancelled flag is set, and dispose sets that flag and unregisters the
 * handle from its parent subject. The remaining public fields are not touched in this class.
 */
package subjects;

import observers.CallbackObserver;
import queues.ChunkedBuffer;

public class SubjectDisposable {
    public volatile boolean cancelled;
    public boolean fastPath;
    public boolean emitting;
    public boolean started;
    public long index;
    public ChunkedBuffer queue;
    public final LatestValueSubject parent;
    public final CallbackObserver observer;

    public SubjectDisposable(CallbackObserver observer, LatestValueSubject parent) {
        this.observer = observer;
        this.parent = parent;
    }

    /**
     * Returns true if the handle was already cancelled, in which case the observer is skipped, or
     * if it became cancelled during onNext. Otherwise it returns false.
     */
    public boolean deliver(Object value) {
        if (cancelled) {
            return true;
        }
        observer.onNext(value);
        return cancelled;
    }

    /**
     * A repeated dispose finds the flag already set and does not call parent.remove again.
     */
    public void dispose() {
        if (!cancelled) {
            cancelled = true;
            parent.remove(this);
        }
    }
}
