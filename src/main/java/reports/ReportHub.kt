/*
 * Copies stored report files into an outbox folder on the given executor and runs each one through
 * a MultiplexCallback. The task completes with how many returned true, or with any unexpected
 * exception.
 */
package reports

import app.dispatch.MultiplexCallback
import app.dispatch.QueuedReport
import tasks.Completion
import tasks.ResultTask
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor

class ReportHub(val baseDir: File, val persistence: ReportPersistence) {
    fun sendReports(sessionId: String?, executor: Executor): ResultTask<Any?> {
        val result = Completion()
        executor.execute {
            try {
                val store = persistence.fileStore
                var sent = 0
                // Pending files come first, then priority, then native. A folder that is missing
                // or unreadable adds nothing, because listFiles returns null for it.
                for (file in asList(store.pendingDir.listFiles()) + asList(store.priorityDir.listFiles()) +
                    asList(store.nativeDir.listFiles())) {
                    // With a session id, only files named with that id and an underscore are sent.
                    // For example, s1 keeps s1_a but skips s10_a.
                    if (sessionId != null && !file.name.startsWith(sessionId + "_")) continue
                    val queued = Completion()
                    try {
                        val outbox = File(store.baseDir, "outbox")
                        outbox.mkdirs()
                        file.copyTo(File(outbox, file.name), true)
                        queued.trySet(QueuedReport(file.name, file))
                    } catch (e: IOException) {
                        // A copy failure fails only this file's task, and the loop goes on to the
                        // next file.
                        queued.trySetException(e)
                    }
                    if (MultiplexCallback(0, null).runTask(queued.task) == true) sent++
                }
                result.trySet(sent)
            } catch (e: Exception) {
                result.trySetException(e)
            }
        }
        return result.task
    }

    companion object {
        @JvmStatic
        fun asList(files: Array<File>?): List<File> = files?.toList() ?: emptyList()
    }
}
