/*
 * Success step run on loaded settings. With null settings it marks unsent reports as handled and
 * stops. Otherwise it sends every cached report on the main worker and marks them handled once
 * sending finishes.
 */
package store

import android.util.Log
import app.plugin.MultiHandler
import core.ReportController
import taskutil.TaskUtils
import tasks.ResultTask
import tasks.SuccessStep
import java.io.File

class CacheJob(val kind: Int, val owner: Any?) : SuccessStep<Any?, Any?> {
    val file: File? = owner as? File

    override fun then(result: Any?): ResultTask<Any?> {
        val controller = (owner as MultiHandler).state as ReportController
        if (result == null) {
            Log.w("FirebaseCrashlytics", "Received null settings, cached reports stay unsent.", null)
            controller.unsentHandled.trySet(null)
            return TaskUtils.forValue<Any?>(null)
        }
        // A null session id turns off name filtering, so every stored report is sent.
        val sending = controller.reportHub.sendReports(null, controller.workers.mainWorker)
        sending.onComplete { controller.unsentHandled.trySet(null) }
        return sending
    }
}
