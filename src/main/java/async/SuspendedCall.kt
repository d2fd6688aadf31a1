/*
 * Wraps a continuation so that it can be finished only once, either by a normal resume or by
 * cancel. A single compare-and-set on state, moving from NotResumed to the stored Result, decides
 * which caller wins. Callers elsewhere read STATE and look for Incomplete before resuming, so they
 * avoid the exception a second resume throws.
 */
package async

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Marker interface: a state that implements it means the call has not been resumed yet.
 */
interface Incomplete

private object NotResumed : Incomplete

class SuspendedCall<T>(private val delegate: Continuation<T>) : Continuation<T> {
    /**
     * Holds NotResumed until the first resume or cancel, and after that holds the Result that was
     * delivered.
     */
    @Volatile @JvmField var state: Any? = NotResumed

    override val context: CoroutineContext get() = delegate.context

    override fun resumeWith(result: Result<T>) {
        // Fails if the state has already left NotResumed, and that includes after a successful
        // cancel.
        if (!STATE.compareAndSet(this, NotResumed, result)) throw IllegalStateException("Already resumed")
        delegate.resumeWith(result)
    }

    /**
     * Returns false without touching the delegate if the call was already resumed. Otherwise it
     * resumes the delegate with a CancellationException, which carries cause when cause is given.
     */
    fun cancel(cause: Throwable?): Boolean {
        val e = CancellationException()
        if (cause != null) e.initCause(cause)
        val r = Result.failure<T>(e)
        if (!STATE.compareAndSet(this, NotResumed, r)) return false
        delegate.resumeWith(r)
        return true
    }

    companion object {
        /**
         * A field updater on the volatile state field that makes the compare-and-set atomic. The
         * cast widens its type so it can be used through SuspendedCall<*>.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField val STATE: AtomicReferenceFieldUpdater<SuspendedCall<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(SuspendedCall::class.java, Any::class.java, "state") as AtomicReferenceFieldUpdater<SuspendedCall<*>, Any?>
    }
}
