/*
 * Camera types: failure exceptions, frame and release callbacks, and two frame helpers.
 * SettableFrame wraps another frame but reports its own size and image info. CountingImageConsumer
 * pulls images from a reader only while its pendingCount budget is above zero.
 */
package camera

import android.media.Image
import android.util.Size
import android.view.Surface
import frames.InfoWrapper
import function.ValueSink
import imagereader.ImageSource

class CameraInitFailure(cause: Throwable?) : Exception(cause)

class CameraLookupFailure(message: String?, cause: Throwable? = null) : Exception(message, cause)

class RequestCancelled(message: String?) : Exception(message)

interface CameraSource : callbacks.ChangeSource

fun interface FrameConsumer {
    fun consume(frame: FrameInfo)
}

class FrameInfo

fun interface Releasable {
    fun release()
}

class SurfaceRequestHolder(val processor: processing.SurfaceProcessorImpl)

class SurfaceResult(val code: Int, val surface: Surface?)

/**
 * Width, height and imageInfo come from the constructor arguments rather than from the wrapped
 * frame. The media image comes from the wrapped frame, and closing this frame closes the wrapped
 * one.
 */
class SettableFrame(private val image: CameraFrame, size: Size, info: InfoWrapper) : CameraFrame {
    override val width = size.width
    override val height = size.height
    override val imageInfo: FrameImageInfo = info

    override fun mediaImage(): Image? = image.mediaImage()

    override fun close() {
        image.close()
    }
}

class CountingImageConsumer(private val output: ValueSink<Any?>) {
    val lock = Any()
    /**
     * A budget of images still wanted. It is read and decremented under lock, so anything that
     * raises it should also hold lock.
     */
    var pendingCount = 0

    fun consume(reader: ImageSource?) {
        // A null reader delivers nothing.
        if (reader == null) return
        // The lock is held only to read the count, not while acquiring or delivering an image.
        while (synchronized(lock) { pendingCount } > 0) {
            // Stops early when the reader has no image, and the remaining budget is left for the
            // next call. For example, a budget of 2 with 3 images waiting delivers 2 images and
            // leaves 1 in the reader.
            val frame = reader.acquireNextImage() ?: return
            synchronized(lock) { pendingCount-- }
            output.accept(frame)
        }
    }
}
