/*
 * Copies a finished task's outcome into a Completion. On success it passes the result; otherwise
 * it passes the exception, or, when there is none, cancels the completion's own task.
 */
package listeners

import tasks.CompleteListener
import tasks.Completion
import tasks.TaskHandle
import tasks.TaskImpl

class ResultForwarder(private val source: Completion) : CompleteListener {
    override fun onComplete(task: TaskHandle) {
        val e = task.getException()
        if (task.isSuccessful()) source.trySet(task.getResult())
        else if (e != null) source.trySetException(e)
        else (source.task as TaskImpl).trySetCanceled()
    }
}
