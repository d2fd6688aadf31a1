/*
 * Runs location API calls against LocationManager and returns each outcome as a task.
 */
package location

import android.content.Context
import android.location.LocationManager
import apicall.ApiCall
import tasks.Completion
import tasks.ResultTask

class LocationClient(context: Context) {
    /**
     * Construction throws IllegalArgumentException when no location service exists.
     */
    val locationManager: LocationManager =
        requireNotNull(context.getSystemService(LocationManager::class.java)) { "No location service" }

    fun call(mode: Int, call: ApiCall): ResultTask<Any?> {
        val completion = Completion()
        try {
            call.runner.run(this, completion)
        } catch (e: Exception) {
            completion.trySetException(e)
        }
        return completion.task
    }
}
