/*
 * Creates a cancel token backed by its own task, or no token at all when the source is not
 * cancellable.
 */
package cancel

import tasks.TaskImpl

class CancelSource(cancellable: Boolean = true) {
    private val task = TaskImpl()
    val token: CancelToken? = if (cancellable) CancelToken(task) else null

    fun cancel() {
        // Without a token there is nothing to notify, so cancel does nothing.
        if (token != null) task.trySetCanceled()
    }
}
