/*
 * Worker adapts an ExecutorService to Executor by forwarding execute. WorkerSet groups the main,
 * IO and background executors.
 */
package workers

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class Worker(@JvmField val executor: ExecutorService) : Executor {
    override fun execute(command: Runnable) = executor.execute(command)
}

class WorkerSet(val mainWorker: Worker, val ioWorker: Worker, val background: ExecutorService)
