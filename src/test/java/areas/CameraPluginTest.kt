/*
 * Tests capture saving, GPS tagging, image-stream conversion and message dispatch under
 * Robolectric. The test class plays every collaborator itself. It is the event sink and message
 * reply that collect payloads into rep, and it is the camera frame whose close() releases latch l.
 * Capture tests write a small EXIF-tagged JPEG to p and run dispatch key 16 against it, with
 * inline executors. They then read the file back and check the outcome that the continuation
 * recorded into got. JUnit builds a fresh instance for each test, so files, lists and the latch
 * never carry over between tests.
 */
package areas

import android.graphics.*
import android.location.*
import android.media.*
import app.dispatch.*
import camera.*
import camerax.AnalysisImageWrapper as A
import cameraplugin.*
import io.flutter.plugin.common.*
import java.util.concurrent.*
import kotlin.coroutines.*
import org.junit.*
import org.junit.Assert.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf as so
import scanner.*

class Pl(val b: ByteArray) : Image.Plane() {
    // Row stride 4 with pixel stride 1 matches the 4-pixel-wide frame, so each 8-byte Y buffer is
    // two tightly packed rows.
    override fun getRowStride() = 4; override fun getPixelStride() = 1; override fun getBuffer() = java.nio.ByteBuffer.wrap(b)
}

@org.junit.runner.RunWith(RobolectricTestRunner::class)
class CameraPluginTest : EventChannel.EventSink, BasicMessageChannel.Reply<Any?>, CameraFrame, FrameImageInfo {
    val act = Robolectric.setupActivity(android.app.Activity::class.java)
    /**
     * An 8x6 all-white JPEG with EXIF Orientation 6 is written first, so later tests can tell
     * whether a capture kept, rewrote or re-tagged the file.
     */
    val p = java.io.File(act.cacheDir, "p").apply {
        outputStream().use { Bitmap.createBitmap(IntArray(48) { -1 }, 8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        ExifInterface(path).apply { setAttribute("Orientation", "6"); saveAttributes() }
    }
    /**
     * Snapshot of the untouched file, compared against the file after a capture to detect any
     * rewrite.
     */
    val b = p.readBytes()
    val got = mutableListOf<Any>()
    /**
     * Each Result the capture hands to the continuation is appended to got; ok is the expected
     * list after one successful capture.
     */
    val call = async.SuspendedCall<Boolean>(Continuation(EmptyCoroutineContext) { got += it })
    val ok = listOf(Result.success(true))
    val rep = mutableListOf<Any?>()
    /**
     * Y plane bytes 0..7 for the 4x2 frame; planes() later overwrites them to prove the emitted
     * arrays are copies.
     */
    val y = ByteArray(8) { it.toByte() }
    /**
     * Counted down by close(), so emit() can wait until the stream handler has released the frame.
     */
    val l = CountDownLatch(1)

    override fun success(e: Any?) { rep += e }; override fun reply(x: Any?) { rep += x }
    override fun error(a: String?, b: String?, c: Any?) {}
    override val width = 4; override val height = 2; override val imageInfo = this
    override fun rotationDegrees() = 90; override fun getTimestamp() = 0L; override fun close() = l.countDown()
    /**
     * A 4x2 image whose planes are Y = y, U = (64, 65) and V = (-64, -63), letting the NV21
     * interleaving order be checked.
     */
    override fun mediaImage() = object : Image() {
        init { mIsImageValid = true }
        override fun getFormat() = 0; override fun getWidth() = 4; override fun getHeight() = 2; override fun getTimestamp() = 0L
        override fun getTransform() = 0; override fun getScalingMode() = 0; override fun close() {}
        override fun getPlanes() = arrayOf(Pl(y), Pl(byteArrayOf(64, 65)), Pl(byteArrayOf(-64, -63)))
    }
    fun eq(a: Any?, b: Any?) = assertEquals(a, b)
    /**
     * CaptureOptions(true) is used only in tests that expect GPS tags to be written.
     */
    fun ctl(w: Boolean) = CameraController(act, location.LocationClient(act), cancel.CancelSource(), CaptureOptions(w))
    /**
     * Runs dispatch key 16 synchronously: the capture target executes its work inline and reports
     * to call, and the result is saved over p itself.
     */
    fun run16(c: CameraController) = DispatchTask(16, capture.CaptureTarget({ it.run() },
        CaptureHandler(c, call, app.plugin.MultiHandler(7, p, null))), output.SaveResult(android.net.Uri.fromFile(p))).run()
    /**
     * Returns null when the saved file has no GPS tags, otherwise the [latitude, longitude] pair.
     */
    fun gps() = FloatArray(2).takeIf { ExifInterface(p.path).getLatLong(it) }
    val lm = so(act.getSystemService("location") as LocationManager)
    /**
     * Sets a last-known fix at latitude 52.5 and grants fine location. It then sleeps t ms on the
     * Robolectric clock, so a t of 120000 makes that fix two minutes old.
     */
    fun loc(t: Long) = lm.setLastKnownLocation("gps", Location("gps").apply { latitude = 52.5 })
        .also { so(act.application).grantPermissions("android.permission.ACCESS_FINE_LOCATION"); android.os.SystemClock.sleep(t) }
    /**
     * Pushes this frame through the stream handler, waits up to 5 s for the frame to be closed,
     * and expects exactly one event map.
     */
    fun emit(f: ImageStreamFormat): Map<*, *> {
        MultiplexCallback(0, ImageStreamHandler({ it.run() }, f).also { it.eventSink = this }).processImage(this)
        assertTrue(l.await(5, TimeUnit.SECONDS))
        return rep.single() as Map<*, *>
    }

    @Test fun filter() {
        // An all-zero 20-entry color matrix forces the JPEG to be re-encoded. Orientation 6 must
        // still survive the rewrite.
        run16(ctl(false).apply { colorMatrix = List(20) { 0 } })
        eq("6 false $ok", "${ExifInterface(p.path).getAttribute("Orientation")} ${b.contentEquals(p.readBytes())} $got")
    }

    @Test fun noLocation() {
        run16(ctl(false))
        // Without location the file stays byte-identical to the original.
        eq(ok, got); assertArrayEquals(b, p.readBytes())
    }

    @Test fun location() {
        // A fresh fix (0 ms old) is written straight into the EXIF tags.
        loc(0); run16(ctl(true))
        eq("52.5 $ok", "${gps()!![0]} $got")
        // With a 120 s old fix, the tag written is the later simulated -33.8 fix, not the stale
        // 52.5 one.
        loc(120000); run16(ctl(true)); lm.simulateLocation(Location("gps").apply { latitude = -33.8 }); eq(-33.8f, gps()!![0])
    }

    @Test fun untagged() {
        // Cancelling while a fresh fix is awaited still completes the capture successfully, but
        // writes no GPS tags.
        loc(120000); val c = ctl(true); run16(c); c.cancelSource.cancel()
        eq("$ok null", "$got ${gps()}")
    }

    @Test fun taskOutcome() {
        val e = Exception()
        // A failed task makes key 18 send null to the sink and log the exception under tag G.q.
        TaskListener(18, ::success).onComplete(tasks.TaskImpl().apply { trySetException(e) })
        eq(listOf(null, e), rep + org.robolectric.shadows.ShadowLog.getLogsForTag("G.q").map { it.throwable })
    }

    @Test fun jpeg() {
        // With no event sink the frame is still closed (count 0) and nothing is emitted.
        MultiplexCallback(0, ImageStreamHandler({ it.run() }, ImageStreamFormat.JPEG)).processImage(this); eq("0 []", "${l.count} $rep")
        val m = emit(ImageStreamFormat.JPEG)
        val j = m["jpegImage"] as ByteArray
        // The 4x2 frame rotated 90 degrees decodes as 2 wide by 4 high. The first byte, -1 (0xFF),
        // opens the JPEG start marker.
        eq("{width=4, height=2, rotation=90, cropRect={left=0, top=0, right=4, bottom=2}} 4 -1",
            "${m - "jpegImage"} ${BitmapFactory.decodeByteArray(j, 0, j.size).height} ${j[0]}")
    }

    @Test fun planes() {
        // NV21 is Y followed by interleaved V,U pairs: 0..7 then -64, 64, -63, 65. The copy taken
        // before y.fill(9) shows the emitted bytes were not aliased.
        val m = emit(ImageStreamFormat.NV21); val c = y.copyOf(); y.fill(9)
        assertArrayEquals(c + byteArrayOf(-64, 64, -63, 65), m["nv21Image"] as ByteArray)
        assertArrayEquals(c, (m["planes"] as List<Map<*, *>>)[0]["bytes"] as ByteArray)
    }

    @Test fun mistakes() {
        // Running with a location request whose cancel source is already cancelled throws rather
        // than saving.
        loc(0); assertThrows(IllegalArgumentException::class.java) { run16(ctl(true).apply { cancelSource.cancel() }) }
    }

    /**
     * Sends m to handler k with this as the reply, then returns the first element of the last
     * reply list.
     */
    fun dh(k: Int, m: Any?) = camera.analysis.DispatchHandler(k).onMessage(m, this).let { (rep.last() as List<*>)[0] }

    @Test fun convert() {
        // Key 2 takes a wrapper plus a rotation of 90 and replies with a wrapper that keeps the
        // format, bytes and rotation.
        val w = dh(2, listOf(A(camerax.ImageFormat.JPEG, ByteArray(8), 2L, 1L, null, Rect(), 90L), 90)) as A
        eq("JPEG 90 -1", "${w.format} ${w.rotation} ${w.bytes[0]}")
    }

    @Test fun wrappedError() {
        // Keys 3, 5 and 6 reply with error lists. Each list's first element names the exception
        // class, and the third element's first line embeds the second element after "Cause: null,
        // Stacktrace: ".
        eq("[Exception, NotImplementedError, NotImplementedError]", "${listOf(3, 5, 6).map { dh(it, listOf(listOf(""))) }}")
        val e = rep.last() as List<*>; eq("Cause: null, Stacktrace: ${e[1]}", "${e[2]}".lines()[0])
    }

    @Test fun replies() {
        // Keys 1 and 4 answer a null message with true and null respectively.
        eq("[true, null]", "${listOf(1, 4).map { dh(it, null) }}")
    }
}
