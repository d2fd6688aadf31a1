/*
 * Builds map descriptions of camera frames for a Flutter event stream: size and rotation, the crop
 * rectangle, and each plane's bytes with its strides.
 */
package scanner

import android.graphics.Rect
import camera.CameraFrame
import io.flutter.plugin.common.EventChannel
import java.util.concurrent.Executor

class ImageStreamHandler(val executor: Executor, val format: ImageStreamFormat) {
    var eventSink: EventChannel.EventSink? = null
    var lastFrameTime: Long = 0

    fun baseMetadata(frame: CameraFrame): MutableMap<String, Any?> = linkedMapOf(
        "width" to frame.width, "height" to frame.height, "rotation" to frame.imageInfo.rotationDegrees())

    companion object {
        @JvmStatic
        fun cropRectOf(frame: CameraFrame): Map<String, Int> {
            // Without a media image the crop is the whole frame, so a 640x480 frame gives 0, 0,
            // 640, 480.
            val r = frame.mediaImage()?.cropRect ?: Rect(0, 0, frame.width, frame.height)
            return mapOf("left" to r.left, "top" to r.top, "right" to r.right, "bottom" to r.bottom)
        }

        @JvmStatic
        fun planesOf(frame: CameraFrame): List<Map<String, Any?>> = frame.mediaImage()?.planes?.map { p ->
            val b = p.buffer.duplicate()
            // Rewinding copies from index 0 up to the limit, so the whole plane is copied even if
            // it was read before.
            b.rewind()
            mapOf("bytes" to ByteArray(b.remaining()).also { b.get(it) }, "bytesPerRow" to p.rowStride,
                "bytesPerPixel" to p.pixelStride)
        } ?: emptyList()
    }
}
