/*
 * Precondition helpers, plus a future completed by callback. checkState and require both throw
 * IllegalStateException when their condition is false. futureFrom builds a settable future on top
 * of CompletableFuture and gives it to a resolver, which completes it later. Whatever the resolver
 * returns becomes the future's toString label.
 */
package concurrent

import futures.CompleterResolver
import futures.PendingResult
import listenable.FutureValue
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

typealias ImmediateResults = taskutil.TaskUtils

object Checks {
    @JvmStatic fun checkState(message: String?, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }

    /**
     * Unlike Kotlin's require, this throws IllegalStateException, not IllegalArgumentException.
     */
    @JvmStatic fun require(message: String, condition: Boolean) = checkState(message, condition)

    @JvmStatic fun futureFrom(resolver: CompleterResolver): FutureValue<Any?> {
        val f = SettableFuture()
        // If attachCompleter throws, the future fails with that exception and gets no label. A
        // resolver that already completed the future keeps its result.
        try { f.label = resolver.attachCompleter(f) } catch (e: Exception) { f.setException(e) }
        return f
    }
}

private class SettableFuture : FutureValue<Any?>, PendingResult<Any?> {
    private val cf = CompletableFuture<Any?>()
    var label: Any? = null

    /**
     * Returns true only for the call that completes the future; later calls to set, setException
     * or cancel return false.
     */
    override fun set(value: Any?): Boolean = cf.complete(value)
    override fun setException(error: Throwable): Boolean = cf.completeExceptionally(error)
    // completes only if still pending, so only the cancelling call answers true
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = cf.completeExceptionally(CancellationException())
    /**
     * True after cancel, because CompletableFuture counts completion with a CancellationException
     * as cancelled.
     */
    override fun isCancelled(): Boolean = cf.isCancelled
    override fun isDone(): Boolean = cf.isDone
    /**
     * Blocks until the future completes. After cancel it throws CancellationException, and after
     * setException it throws ExecutionException.
     */
    override fun get(): Any? = cf.get()
    override fun get(timeout: Long, unit: TimeUnit): Any? = cf.get(timeout, unit)
    /**
     * Falls back to the default object string when no label was set or the label is null.
     */
    override fun toString(): String = label?.toString() ?: super.toString()
}
