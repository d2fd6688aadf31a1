/*
 * Replays the latest value to each new subscriber and pushes later values to every current one.
 * onNext stores the value and bumps a version under the write lock, then walks a copy-on-write
 * array of SubjectDisposable entries; subscribeActual registers a subscription and reads value and
 * version together under the read lock before delivering that value first. Values arriving during
 * that first delivery are queued on the subscription and drained afterwards, and the stored
 * version keeps one value from being sent twice.
 */
package subjects;

import queues.ChunkedBuffer;

import errors.FatalErrors;

import hooks.ErrorHooks;

import exceptions.DoubleSubscriptionException;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LatestValueSubject {
    public final AtomicReference observers;
    public final Lock readLock;
    public final AtomicReference terminal;
    public final AtomicReference value;
    /**
     * Counts onNext calls; written under writeLock and read under readLock by new subscribers, so
     * a subscription's index can be compared with it to spot a value already replayed.
     */
    public long version;
    public final Lock writeLock;
    public static final SubjectDisposable[] EMPTY_OBSERVERS = new SubjectDisposable[0];
    public static final SubjectDisposable[] TERMINATED = new SubjectDisposable[0];

    public LatestValueSubject() {
        ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();
        this.readLock = reentrantReadWriteLock.readLock();
        this.writeLock = reentrantReadWriteLock.writeLock();
        this.observers = new AtomicReference(EMPTY_OBSERVERS);
        this.value = new AtomicReference(null);
        this.terminal = new AtomicReference();
    }

    public final void onNext(Object obj) {
        markers.TerminalThrowable terminated;
        AtomicReference atomicReference = this.terminal;
        Object terminalState = atomicReference.get();
        terminated = markers.ErrorMarkers.TERMINATED;
        // Any non-null terminal state silently drops the value.
        if (terminalState != null) {
            return;
        }
        // Version and value change together under the write lock, so a subscriber reading under
        // the read lock never pairs a new value with an old version.
        Lock lock = this.writeLock;
        lock.lock();
        this.version++;
        this.value.lazySet(obj);
        lock.unlock();
        for (SubjectDisposable subscription : (SubjectDisposable[]) this.observers.get()) {
            long currentVersion = this.version;
            if (!subscription.cancelled) {
                if (!subscription.fastPath) {
                    synchronized (subscription) {
                        if (subscription.cancelled) {
                            continue;
                        }
                        // An equal index means this subscriber already read this version during
                        // its replay, so sending it would duplicate it.
                        if (subscription.index == currentVersion) {
                            continue;
                        }
                        if (subscription.emitting) {
                            // another emission is in progress: queue the value for it to drain
                            ChunkedBuffer buffer = subscription.queue;
                            // The queue is a chain of five-slot arrays: slots 0 to 3 hold values
                            // and slot 4 links the next chunk. After four queued values offset is
                            // 4, so the fifth opens a new chunk at slot 0 and offset becomes 1.
                            if (buffer == null) {
                                buffer = new ChunkedBuffer();
                                buffer.tail = buffer.head = new Object[5];
                                subscription.queue = buffer;
                            }
                            int offset = buffer.offset;
                            if (offset == 4) {
                                Object[] chunk = new Object[5];
                                ((Object[]) buffer.tail)[4] = chunk;
                                buffer.tail = chunk;
                                offset = 0;
                            }
                            ((Object[]) buffer.tail)[offset] = obj;
                            buffer.offset = offset + 1;
                            continue;
                        }
                        // Setting started stops a later replay in subscribeActual from sending the
                        // older stored value after this newer one.
                        subscription.started = true;
                    }
                    subscription.fastPath = true;
                }
                subscription.deliver(obj);
            }
        }
    }

    /**
     * Removes the subscription by identity with a copy-on-write compare-and-set loop; an empty
     * array or an absent entry leaves the list unchanged.
     */
    public final void remove(SubjectDisposable subscription) {
        AtomicReference atomicReference;
        while (true) {
            atomicReference = this.observers;
            SubjectDisposable[] current = (SubjectDisposable[]) atomicReference.get();
            int length = current.length;
            if (length == 0) {
                return;
            }
            int index = 0;
            while (true) {
                if (index >= length) {
                    index = -1;
                    break;
                } else if (current[index] == subscription) {
                    break;
                } else {
                    index++;
                }
            }
            if (index < 0) {
                return;
            }
            SubjectDisposable[] updated = EMPTY_OBSERVERS;
            // Removing index 1 from three entries copies entry 0, then entry 2 into slot 1;
            // removing the only entry reuses EMPTY_OBSERVERS.
            if (length != 1) {
                updated = new SubjectDisposable[length - 1];
                System.arraycopy(current, 0, updated, 0, index);
                System.arraycopy(current, index + 1, updated, index, (length - index) - 1);
            }
            // The compare-and-set is retried while the array is unchanged; if another thread
            // replaced it, the outer loop searches the new array.
            do {
                if (atomicReference.compareAndSet(current, updated)) {
                    return;
                }
            } while (atomicReference.get() == current);
        }
    }

    public final void subscribeActual(observers.CallbackObserver observer) {
        boolean hasValue;
        Object obj;
        SubjectDisposable subscription = new SubjectDisposable(observer, this);
        while (true) {
            if (observer.compareAndSet(null, subscription)) {
                try {
                    // getClass throws when the callback is null, and that failure is sent to
                    // onError after the subscription is disposed.
                    observer.onSubscribeCallback.getClass();
                } catch (Throwable error) {
                    FatalErrors.throwIfFatal(error);
                    subscription.dispose();
                    observer.onError(error);
                }
                break;
            } else if (observer.get() != null) {
                subscription.dispose();
                if (observer.get() != disposables.DisposableState.DISPOSED) {
                    ErrorHooks.onError(new DoubleSubscriptionException("Disposable already set!"));
                }
                break;
            }
        }
        while (true) {
            AtomicReference atomicReference = this.observers;
            SubjectDisposable[] current = (SubjectDisposable[]) atomicReference.get();
            // A TERMINATED array means no subscription is added, and control falls to the terminal
            // delivery below.
            if (current == TERMINATED) {
                break;
            }
            int length = current.length;
            SubjectDisposable[] updated = new SubjectDisposable[length + 1];
            System.arraycopy(current, 0, updated, 0, length);
            updated[length] = subscription;
            do {
                if (atomicReference.compareAndSet(current, updated)) {
                    // A subscription disposed before or while being added is removed again at
                    // once.
                    if (subscription.cancelled) {
                        remove(subscription);
                        return;
                    } else if (!subscription.cancelled) {
                        // hand the current value to the new subscriber, then drain whatever was queued meanwhile
                        synchronized (subscription) {
                            // If onNext already delivered directly, replaying the older stored
                            // value would reorder values, so replay is skipped.
                            if (subscription.cancelled || subscription.started) {
                                return;
                            }
                            LatestValueSubject parent = subscription.parent;
                            Lock lock = parent.readLock;
                            lock.lock();
                            // Recording the version beside the value lets onNext skip that
                            // version; emitting is set only when a value exists, so concurrent
                            // onNext calls queue rather than deliver during replay.
                            subscription.index = parent.version;
                            obj = parent.value.get();
                            lock.unlock();
                            if (obj != null) {
                                hasValue = true;
                            } else {
                                hasValue = false;
                            }
                            subscription.emitting = hasValue;
                            subscription.started = true;
                        }
                        // No stored value, or a true result from deliver, ends the replay without
                        // draining.
                        if (obj == null || subscription.deliver(obj)) {
                            return;
                        }
                        // Each pass takes the whole queue under the lock; an empty queue clears
                        // emitting, after which onNext delivers through its normal path.
                        while (!subscription.cancelled) {
                            ChunkedBuffer buffer;
                            synchronized (subscription) {
                                buffer = subscription.queue;
                                if (buffer == null) {
                                    subscription.emitting = false;
                                    return;
                                }
                                subscription.queue = null;
                            }
                            Object[] chunk = (Object[]) buffer.head;
                            chunks: while (chunk != null) {
                                // A null slot ends a partly filled tail chunk, and a true result
                                // from deliver abandons the rest of this batch.
                                for (int i = 0; i < 4; i++) {
                                    Object queued = chunk[i];
                                    if (queued != null) {
                                        if (subscription.deliver(queued)) {
                                            break chunks;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                chunk = (Object[]) chunk[4];
                            }
                        }
                        return;
                    } else {
                        return;
                    }
                }
            } while (atomicReference.get() == current);
        }
        // After termination this reference holds either the TERMINATED marker, meaning completion,
        // or the error to report.
        Throwable terminalError = (Throwable) this.terminal.get();
        if (terminalError == markers.ErrorMarkers.TERMINATED) {
            observer.onComplete();
        } else {
            observer.onError(terminalError);
        }
    }
}
