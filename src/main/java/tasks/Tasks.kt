/*
 * Callback-based task types. TaskImpl holds a single outcome (a value, an exception or a
 * cancellation) under one lock, and whichever of trySet, trySetException or trySetCanceled comes
 * first wins. Listeners added before completion are queued and handed to their executors once the
 * outcome is stored; listeners added later are dispatched at once. thenOnSuccess chains a
 * follow-up task, and Completion exposes a TaskImpl that callers can complete and that a
 * CancelToken can cancel.
 */
package tasks

import cancel.CancelToken
import messenger.InlineExecutor
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

interface TaskResult<out T> {
    fun isComplete(): Boolean
    fun isSuccessful(): Boolean
    fun getResult(): T
    fun getException(): Exception?
}

abstract class ResultTask<out T> : TaskResult<T> {
    abstract fun addListener(executor: Executor, listener: CompleteListener): ResultTask<T>
    abstract fun onComplete(listener: CompleteListener): ResultTask<T>
    abstract fun <R> thenOnSuccess(executor: Executor, step: SuccessStep<in T, R>): ResultTask<R>
}

typealias TaskHandle = ResultTask<Any?>

class TaskImpl : ResultTask<Any?>() {
    // Guards complete, canceled, exception, result and the pending list for every access inside
    // this class.
    @JvmField val lock: Any = Any()
    @JvmField var complete: Boolean = false
    @JvmField var canceled: Boolean = false
    @JvmField var exception: Exception? = null
    @JvmField var result: Any? = null
    private val pending = ArrayList<Pair<Executor, CompleteListener>>()

    // Common completion path. Under the lock it rejects a second completion, stores the outcome
    // and takes a copy of the pending listeners. It then runs them after releasing the lock, so
    // listener code never runs while holding it.
    private inline fun finish(set: () -> Unit): Boolean {
        val ls = synchronized(lock) {
            if (complete) return false
            complete = true
            set()
            ArrayList(pending).also { pending.clear() }
        }
        for ((e, l) in ls) e.execute { l.onComplete(this) }
        return true
    }

    fun trySet(value: Any?): Boolean = finish { result = value }
    fun trySetException(error: Exception): Boolean = finish { exception = error }
    fun trySetCanceled(): Boolean = finish { canceled = true }

    // Copies the outcome of a finished task: success copies the result, a stored exception copies
    // the error, and anything else counts as cancellation.
    private fun copyFrom(task: TaskHandle) {
        val e = task.getException()
        if (task.isSuccessful()) trySet(task.getResult()) else if (e != null) trySetException(e) else trySetCanceled()
    }

    override fun isComplete(): Boolean = synchronized(lock) { complete }
    override fun isSuccessful(): Boolean = synchronized(lock) { complete && !canceled && exception == null }
    override fun getException(): Exception? = synchronized(lock) { exception }
    // Throws IllegalStateException before completion, CancellationException if the task was
    // canceled, and TaskExecutionException wrapping the stored error if it failed. Only success
    // returns the result.
    override fun getResult(): Any? = synchronized(lock) {
        check(complete) { "Task is not yet complete" }
        if (canceled) throw CancellationException("Task is already canceled.")
        exception?.let { throw TaskExecutionException(it) }
        result
    }

    override fun addListener(executor: Executor, listener: CompleteListener): ResultTask<Any?> {
        // The completion check and the queueing happen under one lock. A listener added while
        // another thread completes the task is therefore either queued before finish copies the
        // list or dispatched here, never lost and never run twice.
        synchronized(lock) { if (!complete) { pending.add(executor to listener); return this } }
        executor.execute { listener.onComplete(this) }
        return this
    }

    override fun onComplete(listener: CompleteListener): ResultTask<Any?> = addListener(InlineExecutor.INSTANCE, listener)

    @Suppress("UNCHECKED_CAST")
    override fun <R> thenOnSuccess(executor: Executor, step: SuccessStep<in Any?, R>): ResultTask<R> {
        // The returned task copies this task's failure or cancellation. On success it runs step
        // with the result and copies the task that step returns, and an exception thrown by step
        // fails it.
        val next = TaskImpl()
        addListener(executor) {
            if (!isSuccessful()) next.copyFrom(this)
            else try { step.then(getResult()).onComplete { next.copyFrom(it) } } catch (x: Exception) { next.trySetException(x) }
        }
        return next as ResultTask<R>
    }
}

/**
 * Gives out impl only as a ResultTask, so holders can complete it only through trySet or
 * trySetException. If a token is given, any completion of the token's task cancels this task when
 * it is still pending.
 */
class Completion(token: CancelToken? = null) {
    private val impl = TaskImpl()
    val task: ResultTask<Any?> = impl

    init {
        token?.task?.onComplete { impl.trySetCanceled() }
    }

    fun trySet(value: Any?): Boolean = impl.trySet(value)
    fun trySetException(error: Exception): Boolean = impl.trySetException(error)
}

fun interface CompleteListener { fun onComplete(task: TaskHandle) }
fun interface SuccessListener { fun deliver(obj: Any?) }
fun interface FailureListener { fun onPhoneHintFailed(exception: Exception) }
fun interface TaskContinuation { @Throws(Exception::class) fun runTask(task: TaskHandle?): Any? }
fun interface SuccessStep<A, B> { @Throws(Exception::class) fun then(result: A): ResultTask<B> }
fun interface TaskStep<A, B> { fun afterTask(task: TaskResult<A>): B }

/**
 * Thrown by getResult with the task's stored exception as its cause.
 */
class TaskExecutionException(cause: Throwable) : RuntimeException(cause)
