/*
 * Defines a closeable camera frame, with its size, image metadata and optional platform Image. It
 * also defines a capture exception and a handler that holds a volatile delivered value.
 */
package camera

import android.media.Image

interface CameraFrame : AutoCloseable {
    val width: Int
    val height: Int
    val imageInfo: FrameImageInfo
    fun mediaImage(): Image?
}

interface FrameImageInfo {
    fun rotationDegrees(): Int
    fun getTimestamp(): Long
}

class CaptureException(message: String?, cause: Throwable?) : Exception(message, cause)

class CaptureHandler(val plugin: Any?, val continuation: Any?, val holder: Any?) {
    @Volatile
    var delivered: Any? = null
}
