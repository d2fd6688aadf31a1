/*
 * A tagged logger: debug output is written only when the tag is loggable at DEBUG, while warnings
 * are always written. defaultLogger is one shared instance.
 */
package reportlog

import android.util.Log

class ReportLogger private constructor(private val tag: String) {
    fun debug(message: String) {
        if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, message)
    }

    fun warn(message: String, throwable: Throwable?) {
        Log.w(tag, message, throwable)
    }

    companion object {
        @JvmField
        val defaultLogger: ReportLogger = ReportLogger("FirebaseCrashlytics")
    }
}
