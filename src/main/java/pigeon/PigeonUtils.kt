/*
 * wrapError turns an exception into a three-item list: the class's simple name, its toString, and
 * text holding the cause and stack trace.
 */
package pigeon

import android.util.Log

object PigeonUtils {
    @JvmStatic
    fun wrapError(exception: Throwable): List<Any?> = listOf(exception.javaClass.simpleName, exception.toString(),
        "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
}
