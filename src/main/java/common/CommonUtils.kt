/*
 * Converts camera frames from three-plane YUV into an NV21 byte array, and from there into a
 * cropped, rotated JPEG. It also exposes a shared cached pool of daemon threads.
 * yuvImageToJpegByteArray depends on the exact NV21 layout that yuv420888ToNv21 produces.
 */
package common

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import camera.CameraFrame
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object CommonUtils {
    private val count = AtomicInteger()
    /**
     * lazy creates the pool on first use. The threads are daemons, so they do not keep the process
     * alive, and each gets a numbered name.
     */
    private val shared: ExecutorService by lazy {
        Executors.newCachedThreadPool { r ->
            Thread(r, "CommonUtils-shared-${count.incrementAndGet()}").apply { isDaemon = true }
        }
    }

    @JvmStatic
    fun sharedExecutor(): Executor = shared

    @JvmStatic
    fun yuv420888ToNv21(image: CameraFrame): ByteArray {
        // A frame without a media Image is rejected with IllegalArgumentException.
        val media = image.mediaImage() ?: throw IllegalArgumentException("Frame has no media image")
        val planes = media.planes
        require(planes.size == 3) { "Expected 3 planes, got ${planes.size}" }
        val w = image.width
        val h = image.height
        val cw = (w + 1) / 2
        val ch = (h + 1) / 2
        val out = ByteArray(w * h + 2 * cw * ch)
        var i = 0
        val y = planes[0]
        // Reads with absolute indexes that use rowStride and pixelStride, so row padding is
        // skipped and the buffer position is left unchanged.
        for (r in 0 until h) for (c in 0 until w) out[i++] = y.buffer.get(r * y.rowStride + c * y.pixelStride)
        val u = planes[1]
        val v = planes[2]
        for (r in 0 until ch) for (c in 0 until cw) {
            // V is written before U in each pair, which is the NV21 order the JPEG path reads
            // back.
            out[i++] = v.buffer.get(r * v.rowStride + c * v.pixelStride)
            out[i++] = u.buffer.get(r * u.rowStride + c * u.pixelStride)
        }
        return out
    }

    @JvmStatic
    fun yuvImageToJpegByteArray(image: CameraFrame, cropRect: Rect, jpegQuality: Int, rotationDegrees: Int): ByteArray {
        val nv21 = yuv420888ToNv21(image)
        val w = image.width
        val h = image.height
        // The crop must be non-empty and lie entirely inside the frame; otherwise
        // IllegalArgumentException is thrown.
        require(!cropRect.isEmpty && Rect(0, 0, w, h).contains(cropRect)) { "Crop rect $cropRect outside ${w}x$h" }
        val cw = cropRect.width()
        val chh = cropRect.height()
        val pixels = IntArray(cw * chh)
        val uvBase = w * h
        // The length of one row of interleaved chroma. For example, width 5 gives 3 pairs, which
        // is 6 bytes.
        val uvRow = 2 * ((w + 1) / 2)
        for (r in 0 until chh) for (c in 0 until cw) {
            val py = cropRect.top + r
            val px = cropRect.left + c
            val yv = (nv21[py * w + px].toInt() and 0xFF).toDouble()
            // Each 2x2 block of pixels shares one V,U pair. For example, a 4x4 frame has uvBase 16
            // and uvRow 4, so pixel (x 2, y 3) reads offset 16 + 1*4 + 1*2 = 22.
            val o = uvBase + (py / 2) * uvRow + (px / 2) * 2
            // Bytes are masked to read as unsigned 0 to 255 and then centred on 128, which gives V
            // and U in the range -128 to 127.
            val v = (nv21[o].toInt() and 0xFF) - 128.0
            val u = (nv21[o + 1].toInt() and 0xFF) - 128.0
            val red = clamp(yv + 1.402 * v)
            val green = clamp(yv - 0.344136 * u - 0.714136 * v)
            val blue = clamp(yv + 1.772 * u)
            // Packs the pixel as opaque ARGB, with alpha 0xFF in the top byte.
            pixels[r * cw + c] = (0xFF shl 24) or (red shl 16) or (green shl 8) or blue
        }
        var bm = Bitmap.createBitmap(cw, chh, Bitmap.Config.ARGB_8888)
        bm.setPixels(pixels, 0, cw, 0, 0, cw, chh)
        // Rotation is skipped for any multiple of 360, negative ones included. Any other angle
        // builds a new, rotated bitmap, so a 90 degree turn swaps the width and the height.
        if (rotationDegrees % 360 != 0) {
            bm = Bitmap.createBitmap(bm, 0, 0, cw, chh, Matrix().apply { postRotate(rotationDegrees.toFloat()) }, true)
        }
        val stream = ByteArrayOutputStream()
        // jpegQuality goes straight to compress, which accepts values from 0 to 100.
        bm.compress(Bitmap.CompressFormat.JPEG, jpegQuality, stream)
        return stream.toByteArray()
    }

    /**
     * Truncates toward zero and then clamps, so 255.9 becomes 255 and -3.2 becomes 0.
     */
    private fun clamp(x: Double): Int = x.toInt().coerceIn(0, 255)
}
