/*
 * Closes a resource while hiding close failures.
 */
package core

import android.util.Log
import java.io.Closeable
import java.io.IOException

object IoHelpers {
    @JvmStatic
    fun closeQuietly(closeable: Closeable?, message: String) {
        try {
            // A null resource is ignored. An IOException is logged with the message, and any other
            // exception still propagates.
            closeable?.close()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
