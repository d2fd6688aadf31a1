/*
 * Shares one lazily built single-thread executor whose daemon thread runs tasks in submission
 * order.
 */
package executors

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ExecutorHub {
    private val background: Executor by lazy { Executors.newSingleThreadExecutor { r -> Thread(r).apply { isDaemon = true } } }

    @JvmStatic fun background(): Executor = background
}
