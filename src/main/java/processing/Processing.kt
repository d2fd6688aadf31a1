/*
 * Runs processor work on an executor and diverts to a fallback once released. Outputs are kept in
 * a synchronized, insertion-ordered set.
 */
package processing

import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

class OutputSpec(val targets: Int)

interface SurfaceOutputHandle {
    fun close()
}

class SurfaceProcessorImpl(private val executor: Executor) {
    val released = AtomicBoolean(false)
    val outputs: MutableSet<SurfaceOutputHandle> = Collections.synchronizedSet(LinkedHashSet())

    fun runOrFail(task: Runnable, fallback: Runnable) {
        try {
            // released is read when the task runs, so a release after submission still diverts the
            // work to fallback.
            executor.execute { if (released.get()) fallback.run() else task.run() }
        } catch (e: RejectedExecutionException) {
            fallback.run()
        }
    }
}
