/*
 * Builds tasks that are already finished, plus a combined task that finishes when all tasks in a
 * collection succeed.
 */
package taskutil

import tasks.ResultTask
import tasks.TaskImpl
import java.util.concurrent.atomic.AtomicInteger

class TaskUtils {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun <T> forValue(value: T): ResultTask<T> = TaskImpl().also { it.trySet(value) } as ResultTask<T>

        @JvmStatic fun of(value: Any?): ResultTask<Any?> = forValue(value)

        /**
         * Empty input finishes at once with null. Otherwise each success counts down from
         * tasks.size, and the last one sets null. The first failure or cancellation finishes the
         * combined task immediately, and later outcomes are ignored because TaskImpl accepts only
         * one completion.
         */
        @JvmStatic fun whenAll(tasks: Collection<ResultTask<*>>): ResultTask<Any?> {
            if (tasks.isEmpty()) return forValue(null)
            val all = TaskImpl()
            val left = AtomicInteger(tasks.size)
            for (t in tasks) t.onComplete {
                val e = it.getException()
                when {
                    it.isSuccessful() -> if (left.decrementAndGet() == 0) all.trySet(null)
                    e != null -> all.trySetException(e)
                    else -> all.trySetCanceled()
                }
            }
            return all
        }
    }
}
