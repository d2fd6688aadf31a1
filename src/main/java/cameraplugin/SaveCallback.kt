/*
 * Runs when a location lookup finishes after a save. It writes the location into the saved file's
 * EXIF data when it can, and then resumes the waiting coroutine with true, but only if nothing has
 * resumed it yet.
 */
package cameraplugin

import android.location.Location
import android.util.Log
import app.plugin.MultiHandler
import async.Incomplete
import async.SuspendedCall
import exif.ExifData
import output.SaveResult
import java.io.IOException

class SaveCallback(val result: SaveResult, val holder: MultiHandler, val continuation: SuspendedCall<Boolean>) : (Any?) -> Any? {
    override fun invoke(location: Any?): Any? {
        val path = result.uri?.path
        // Anything that is not a Location, including null, skips the EXIF write, and so does a
        // result that has no URI path.
        if (location is Location && path != null) {
            try {
                ExifData(path).apply { setLocation(location); save() }
            } catch (e: IOException) {
                Log.w("G.q", "Could not write the location to $path", e)
            }
        }
        // Checking for Incomplete first prevents the Already resumed exception when the call was
        // already cancelled or resumed.
        if (SuspendedCall.STATE.get(continuation) is Incomplete) {
            continuation.resumeWith(Result.success(true))
        }
        return Unit
    }
}
