/*
 * SerialExecutor runs commands one at a time, in submission order, on a delegate executor.
 * CallbackExecutor posts each command to an Android Handler.
 */
package threading

import android.os.Handler
import java.util.concurrent.Executor

class SerialExecutor(private val delegate: Executor) : Executor {
    private val queue = java.util.ArrayDeque<Runnable>()
    private var active: Runnable? = null

    override fun execute(command: Runnable) {
        val r = synchronized(queue) {
            // Finishing a command, even by throwing, starts the next queued one. active stays set
            // while such a chain runs, so only an idle executor hands work to the delegate here.
            queue.add(Runnable { try { command.run() } finally { next() } })
            if (active == null) take() else null
        }
        r?.let(delegate::execute)
    }

    private fun take(): Runnable? = queue.poll().also { active = it }

    private fun next() {
        synchronized(queue) { take() }?.let(delegate::execute)
    }
}

class CallbackExecutor(private val handler: Handler) : Executor {
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
