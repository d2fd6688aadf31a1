/*
 * Static wrappers over Android Log at three levels, plus a formatter for output target bit flags.
 */
package logging

import android.util.Log

object CameraLog {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun logFailure(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }

    @JvmStatic
    fun targetName(targets: Int): String {
        // Unknown bits are dropped: 9 gives PREVIEW and 5 gives PREVIEW|IMAGE_CAPTURE. Only a
        // value with none of bits 1, 2 or 4 gives UNKNOWN(n).
        val names = listOf(1 to "PREVIEW", 2 to "VIDEO_CAPTURE", 4 to "IMAGE_CAPTURE").filter { (targets and it.first) != 0 }
        return if (names.isEmpty()) "UNKNOWN($targets)" else names.joinToString("|") { it.second }
    }
}
