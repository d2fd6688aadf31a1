/*
 * Records crash reports as JSON files. openSession must run first: it sets the current session id
 * and writes a session marker file. putKey collects custom keys. handleException writes a report
 * with the stack, the keys and the user id into the pending directory. It then schedules sending
 * on the main worker once the pending settings task succeeds. startSending persists the user id on
 * the background worker and returns a task for that work.
 */
package core

import android.util.Log
import app.plugin.MultiHandler
import callbacks.TaskRunner
import metadata.Metadata
import org.json.JSONArray
import org.json.JSONObject
import reports.FileStore
import reports.ReportHub
import settings.SettingsLoader
import strategies.FallbackStrategy
import tasks.Completion
import tasks.ResultTask
import trimming.TrimStrategy
import workers.WorkerSet
import java.io.File
import java.io.FilenameFilter
import java.io.IOException
import java.util.UUID

class ReportController(val fileStore: FileStore, val reportHub: ReportHub, val workers: WorkerSet) {
    val unsentHandled: Completion = Completion()
    val collectionGate: CollectionGate = CollectionGate()
    /**
     * The user id is stored as user-data.json in the base directory.
     */
    val metadata: Metadata = Metadata(File(fileStore.baseDir, "user-data.json"), workers)
    var settingsProvider: SettingsLoader? = null
    @Volatile
    private var sessionId: String? = null
    /**
     * Keeps insertion order. Writes and reads go through its own monitor, and putting an existing
     * key replaces its value.
     */
    private val keys = LinkedHashMap<String, String>()

    fun openSession(sessionId: String, onDemand: Boolean) {
        // The id is set before the file write, so reports are still accepted when the marker file
        // cannot be written.
        this.sessionId = sessionId
        fileStore.baseDir.mkdirs()
        try {
            File(fileStore.baseDir, "$sessionId.session")
                .writeText(JSONObject().put("sessionId", sessionId).put("onDemand", onDemand).toString())
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Failed to write session file", e)
        }
    }

    fun putKey(key: String, value: String) {
        synchronized(keys) { keys[key] = value }
    }

    fun handleException(settings: SettingsLoader, thread: Thread, error: Throwable, onDemand: Boolean) {
        // Read once, so the whole report and the scheduled send use the same session.
        val id = sessionId
        if (id == null) {
            // Errors reported before any openSession are logged and discarded.
            Log.w("FirebaseCrashlytics", "No open session, error dropped", null)
            return
        }
        // The stack is trimmed before it is recorded, so it is not stored in full.
        val frames = MultiHandler(arrayOf<TrimStrategy>(FallbackStrategy(17))).trimStackTrace(error.stackTrace)
        try {
            val keyJson = JSONObject()
            // The keys are copied under the same lock that putKey uses, so a concurrent put cannot
            // change the map mid-copy.
            synchronized(keys) { keys.forEach { (k, v) -> keyJson.put(k, v) } }
            // putOpt leaves out the message and the user id when they are null.
            val report = JSONObject().put("sessionId", id).put("thread", thread.name).put("onDemand", onDemand)
                .put("exception", error.javaClass.name).putOpt("message", error.message)
                .put("frames", JSONArray().apply { frames.forEach { put(it.toString()) } })
                .put("keys", keyJson).putOpt("userId", metadata.idRef.reference)
            fileStore.pendingDir.mkdirs()
            // A random UUID after the session id keeps several reports from one session from
            // overwriting each other, for example abc_<uuid>.json.
            File(fileStore.pendingDir, "${id}_${UUID.randomUUID()}.json").writeText(report.toString())
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Failed to write report", e)
            // A report that failed to write schedules no send.
            return
        }
        // The send is queued only after the pending settings task succeeds, and it runs on the
        // main worker.
        settings.pendingSettings.get().task
            .thenOnSuccess(workers.mainWorker, MultiHandler(3, id, CrashSendRequest(this, onDemand)))
    }

    companion object {
        @JvmField
        val reportFilter: FilenameFilter = FilenameFilter { _, name -> name.endsWith(".session") }

        @JvmStatic
        fun startSending(controller: ReportController): ResultTask<*> {
            val c = Completion()
            controller.workers.background.execute {
                try {
                    // Runs the user id write, which does nothing unless the id is marked as
                    // changed. The task then completes with null, or fails with any Exception the
                    // write throws.
                    TaskRunner(6, controller.metadata).run()
                    c.trySet(null)
                } catch (e: Exception) {
                    c.trySetException(e)
                }
            }
            return c.task
        }
    }
}
