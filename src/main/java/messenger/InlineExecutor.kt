/*
 * An Executor that runs each command immediately on the calling thread. INSTANCE and DIRECT refer
 * to one shared object.
 */
package messenger

import java.util.concurrent.Executor

class InlineExecutor : Executor {
    override fun execute(command: Runnable) = command.run()

    companion object {
        @JvmField val INSTANCE: InlineExecutor = InlineExecutor()
        @JvmField val DIRECT: Executor = INSTANCE
    }
}
