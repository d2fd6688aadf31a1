/*
 * Saves the user id held in Metadata to its user file as JSON, but only when the id is marked as
 * changed. The mark is cleared under the reference's lock, so among concurrent runs only the first
 * one writes.
 */
package callbacks

import android.util.Log
import metadata.Metadata
import org.json.JSONObject
import java.io.IOException

class TaskRunner(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        // target must be a Metadata, or this cast throws ClassCastException.
        val metadata = target as Metadata
        val id: String?
        synchronized(metadata.idRef) {
            // An unmarked reference means there is nothing new to write.
            if (!metadata.idRef.isMarked) return
            id = metadata.idRef.reference
            metadata.idRef.set(id, false)
        }
        try {
            metadata.userFile.parentFile?.mkdirs()
            // A null id is dropped by putOpt, so the file then contains an empty object. An
            // IOException is logged, and the cleared mark is not restored.
            metadata.userFile.writeText(JSONObject().putOpt("userId", id).toString())
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Failed to persist user id", e)
        }
    }
}
