/*
 * Robolectric tests for camera capture, image readers, use-case state and sessions. An ImageWriter
 * shadow collects queued images in Q, and Fr and FR fake frames and readers. The CaptureHandler hd
 * resumes a continuation whose outcome lands in cr. cap runs a DispatchTask of a given kind on a
 * CaptureCallback for a fresh request, and posted follow-up work waits in rq so a test can inspect
 * it before running it. Log checks compare the numeric Android priority followed by the message.
 */
package areas

import android.graphics.Bitmap
import android.media.Image
import android.media.ImageWriter
import android.view.Surface
import androidx.camera.camera2.internal.compat.quirk.*
import androidx.lifecycle.MutableLiveData
import app.dispatch.DispatchTask as DT
import app.dispatch.MultiplexCallback as MC
import app.plugin.MultiHandler as MH
import camera.*
import camerabase.*
import camerastate.*
import capture.*
import capture.CaptureCallback as CC
import imagereader.ImageAvailableListener as IAL
import frames.InfoWrapper as IW
import processing.*
import session.*
import surface.*
import wrapper.DelegateHolder as DH
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.*
import kotlin.coroutines.*

private val Q = ArrayList<Image>()
private val inl = messenger.InlineExecutor.INSTANCE
private val done = CompletableFuture.completedFuture<Any?>(null)
private fun al() = ArrayList<Any?>()
private fun <T> l(vararg a: T) = a.toList()
private fun t(b: Boolean) = assertTrue(b)
private fun <T> eq(a: T, b: T) = assertEquals(a, b)
/**
 * Formats each log entry for tag t as its priority number followed by its message, for example
 * "3Added camera: 0" for a debug entry.
 */
private fun logs(t: String) = ShadowLog.getLogsForTag(t).map { "${it.type}${it.msg}" }
/**
 * ValueSink that appends every value it receives to l.
 */
private fun sk(l: MutableList<Any?> = ArrayList()) = function.ValueSink<Any?> { l += it }
private fun req(f: Future<*>, e: Executor, h: CaptureHandler?) = CaptureRequest(CaptureProgress(f), CaptureTarget(e, h))
/**
 * Blocks up to five seconds until a task submitted to ExecutorHub.background() has run.
 */
private fun bg() = CountDownLatch(1).run { executors.ExecutorHub.background().execute { countDown() }; await(5, TimeUnit.SECONDS) }

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CameraCoreTest.SW::class])
class CameraCoreTest {
    @Implements(ImageWriter::class)
    class SW {
        /**
         * The constructor shadow does nothing, so building a writer has no side effects.
         */
        @Implementation fun __constructor__(s: Surface?, m: Int, a: Boolean, b: Int, c: Int, d: Int) {}
        /**
         * Collects every image queued to an ImageWriter in Q, in order.
         */
        @Implementation fun queueInputImage(i: Image) { Q += i }
    }
    class Img : Image() {
        var ts = 0L
        override fun getFormat() = 0; override fun getWidth() = 0; override fun getHeight() = 0; override fun getTimestamp() = 0L
        override fun getTransform() = 0; override fun getScalingMode() = 0; override fun getPlanes() = arrayOf<Plane>(); override fun close() {}
        /**
         * Keeps the timestamp so the reprocess test can see whether it was overridden.
         */
        override fun setTimestamp(t: Long) { ts = t }
    }
    class Fr(override val width: Int, ts: Long, val img: Image? = null) : CameraFrame {
        var closed = 0; override val height = 480
        override val imageInfo = object : FrameImageInfo { override fun rotationDegrees() = 0; override fun getTimestamp() = ts }
        override fun mediaImage() = img
        /**
         * Counts closes so tests can check that a frame was closed once or not at all.
         */
        override fun close() { closed++ }
    }
    class FR(vararg f: Any?) : ImageReaderSource {
        val q = f.toMutableList(); val c = al(); var on = {}; var l: IAL? = null
        /**
         * Runs the on hook first, then returns the next queued frame, or throws it if it is an
         * exception; an empty queue gives null.
         */
        fun nx(): CameraFrame? { on(); val x = q.removeFirstOrNull(); if (x is Exception) throw x; return x as CameraFrame? }
        override fun acquireLatestImage() = nx(); override fun acquireNextImage() = nx(); override fun getSurface() = null
        override fun getImageFormat() = 35; override fun getMaxImages() = 4; override fun getHeight() = 480; override fun getWidth() = 640
        /**
         * close and reset log 1 and 2 into c, and addListener logs the executor, so the wrapReader
         * test can check the forwarded calls in order.
         */
        override fun close() { c += 1 }; override fun reset() { c += 2 }; override fun addListener(listener: IAL?, executor: Executor?) { l = listener; c += executor }
    }
    private var cr: Result<Boolean>? = null
    /**
     * The continuation stores its outcome in cr, which stays null until hd resumes it.
     */
    private val hd = CaptureHandler(null, async.SuspendedCall(Continuation<Boolean>(EmptyCoroutineContext) { cr = it }), null)
    private val rq = ArrayList<Runnable>()
    /**
     * Collects posted runnables instead of running them.
     */
    private val rec = Executor { rq += it }
    private fun cap(k: Int, f: Future<*>, a: Any, e: Executor = rec) = req(f, e, hd).also { DT(k, CC(it), a).run() }
    /**
     * Kinds 5 and 7 call the observer argument with the target. Kinds 8 and 10 call the target
     * with the argument.
     */
    @Test fun forwards() {
        val g = al(); val s = object : callbacks.ChangeSource {}; val c = object : CameraSource {}; val f = FrameInfo(); val m = message.Message()
        val o = ChangeObserver { g += it }; DT(5, s, o).run(); DT(7, c, o).run()
        DT(8, FrameConsumer { g += it }, f).run(); DT(10, receiver.Receiver { g += it }, m).run(); eq(l(s, c, f, m), g)
    }
    /**
     * Kind 6 releases the target and then the argument; a null argument releases only the target.
     */
    @Test fun releases() {
        val g = al(); val r = Releasable { g += 1 }; DT(6, r, Releasable { g += 2 }).run(); DT(6, r, null).run(); eq(l(1, 2, 1), g)
    }
    /**
     * A CaptureException finishes the request, resumes the continuation with false and logs an
     * error-level "Error capturing picture".
     */
    @Test fun failed() {
        val r = cap(11, done, CaptureException("f", null), inl); t(r.finished && cr == Result.success(false) && logs("G.q") == l("6Error capturing picture"))
    }
    /**
     * An image finishes the request and posts a mode 0 DeliverTask without closing the frame;
     * running it delivers to hd and resumes with true. For an aborted request, the frame is closed
     * and nothing is posted.
     */
    @Test fun image() {
        val i = Fr(4, 1); val r = cap(12, done, i); val d = rq.single() as DeliverTask
        t(r.finished && d.target === r.target && d.payload === i && d.mode == 0 && i.closed == 0)
        d.run(); val j = Fr(4, 1); DT(12, CC(req(done, rec, hd).apply { aborted = true }), j).run()
        t(hd.delivered === i && cr == Result.success(true) && j.closed == 1 && rq.size == 1)
    }
    /**
     * A saved result posts a DispatchTask of kind 16 carrying the same target and result.
     */
    @Test fun saved() {
        val s = output.SaveResult(android.net.Uri.fromFile(File("p.jpg"))); val r = cap(13, done, s); val d = rq.single() as DT
        t(r.finished && d.kind == 16 && d.target === r.target && d.argument === s)
    }
    /**
     * A postview bitmap with a pending future leaves the request unfinished, and its mode 1
     * DeliverTask reaches hd without resuming the continuation.
     */
    @Test fun postview() {
        val b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888); val r = cap(14, CompletableFuture<Any?>(), b); val d = rq.single() as DeliverTask
        d.run(); t(!r.finished && d.payload === b && d.mode == 1 && hd.delivered === b && cr == null)
    }
    /**
     * Kind 15 removes only the given request from the queue.
     */
    @Test fun dequeue() {
        val q = CaptureQueue(); val r = req(done, inl, null); val r2 = req(done, inl, null)
        q.requests += l(r, r2); DT(15, q, r).run(); eq(l(r2), q.requests)
    }
    /**
     * Terminating a handle whose future is done adds one to the total count, leaves the active
     * count unchanged and logs at debug level.
     */
    @Test fun terminate() {
        val ac = SurfaceHandle.activeCount; val a = ac.get(); val n = SurfaceHandle.totalCount.get(); DT(20, SurfaceHandle(done), "tr").run()
        t(a == ac.get() && n + 1 == SurfaceHandle.totalCount.get() && logs("DeferrableSurface")[0].startsWith("3Surface terminated"))
    }
    /**
     * Re-adding the same observer replaces its wrapper: the old wrapper goes inactive, the map
     * keeps one entry, and the current "x" is delivered again before "y".
     */
    @Test fun observe() {
        val g = al(); val o = StateObserver<Any?> { g += it }; val h = MH(17); val d = h.target as MutableLiveData; val m = h.state as HashMap<Any?, camerabase.ObserverWrapper>
        val se = threading.SerialExecutor(inl); h.addListenerOn(se, o); bg(); d.setValue(Snapshot("x")); val w = m[o]!!
        h.addListenerOn(se, o); bg(); d.setValue(Snapshot("y")); val w2 = m[o]!!
        t(!w.active.get() && w2.active.get() && m.size == 1 && g == l("x", "x", "y"))
    }
    /**
     * Removal deactivates the wrapper and empties the map, so the later value "z" is never
     * delivered.
     */
    @Test fun unobserve() {
        val g = al(); val o = StateObserver<Any?> { g += it }; val h = MH(17); val d = h.target as MutableLiveData; val m = h.state as HashMap<Any?, camerabase.ObserverWrapper>
        h.addListenerOn(threading.SerialExecutor(inl), o); bg(); val w = m[o]!!
        h.removeListener(o); bg(); d.setValue(Snapshot("z")); t(m.isEmpty() && !w.active.get() && g.isEmpty())
    }
    /**
     * The fetch future resolves to the current snapshot value, and its text starts with the
     * handler's own text.
     */
    @Test fun fetch() {
        val h = MH(17); (h.target as MutableLiveData).setValue(Snapshot("v"))
        val f = h.getFuture(); t(f.get(5, TimeUnit.SECONDS) == "v" && "$f".startsWith("$h [fetch@"))
    }
    /**
     * The session callback sees the old entry as current, and the new entry's action then runs
     * with itself as current.
     */
    @Test fun entry() {
        val g = al(); lateinit var s: Session; s = Session { g += s.current }
        val o = Entry("o", {}, null); val e = Entry("e1", { g += s.current }, null); s.current = o; DT(27, s, e).run(); eq(l(o, e), g)
    }
    /**
     * Kind 28 moves the session from waiting to active, runs the callbacks of s and then a, and
     * drops the byId entry.
     */
    @Test fun activate() {
        val g = al(); val m = SessionManager(); val s = Session { g += "s" }; val a = Session { g += "a" }
        m.waiting += s; m.active += a; m.byId["e1"] = s; s.current = Entry("e1", {}, EntryHandle { false })
        DT(28, m, s).run(); t(m.waiting.isEmpty() && m.active == setOf(a, s) && g == l("s", "a") && m.byId.isEmpty())
    }
    /**
     * pendingCount reads 1 while the image is being acquired and 0 afterwards, and the frame
     * reaches the sink.
     */
    @Test fun counting() {
        val g = al(); val c = CountingImageConsumer(sk(g)); val f = Fr(1, 0); val n = al()
        MC(3, c).onImageAvailable(FR(f).apply { on = { n += c.pendingCount } }); t(n == l(1) && g == l(f) && c.pendingCount == 0)
    }
    /**
     * A frame goes to the image sink. A null frame and a thrown exception each produce a
     * CaptureError for request 42 with the same message, with a null cause and the exception as
     * cause respectively.
     */
    @Test fun acquire() {
        val er = al(); val im = al(); val f = Fr(1, 0); val x = IllegalStateException("max")
        val n = CaptureNode(NodeInput(sk(er)), sk(im)); n.currentRequest = PendingRequest(42, "k", l(1))
        for (i in l(f, null, x)) MC(7, n).onImageAvailable(FR(i))
        val es = er.map { it as CaptureError }; eq(l(null, x), es.map { it.error.cause })
        t(im == l(f) && es.all { it.requestId == 42 && it.error.message == "Failed to acquire latest image" })
    }
    /**
     * With overrideTimestamp set, timestamp 123 is written to the image; after timestamp becomes
     * -1 it is left at 0. Both images are still queued to the writer in order.
     */
    @Test fun reprocess() {
        val fw = reprocess.ImageForwarder(ImageWriter.newInstance(Surface(), 1)).apply { overrideTimestamp = true; timestamp = 123L }
        val mc = MC(4, fw); val i = Img(); val i2 = Img()
        mc.onImageAvailable(FR(Fr(1, 0, i))); fw.timestamp = -1L; mc.onImageAvailable(FR(Fr(1, 0, i2)))
        t(i.ts == 123L && i2.ts == 0L && Q == l(i, i2))
    }
    /**
     * The first set completes the future with 5 and a second set returns false.
     * attachCompleter(null) returns the future's text and leaves completer null.
     */
    @Test fun settable() {
        val s = SettableResult(); t(s.set(5) && s.future.get() == 5 && !s.set(6))
        t("${s.future}" == "SettableFuture hashCode: " + s.hashCode() && MC(15, s).attachCompleter(null) == "${s.future}" && s.completer == null)
    }
    /**
     * The future stays pending until close, a second close is accepted, and the result is null.
     */
    @Test fun closeFuture() {
        val o = OutputSurface(); val f = o.closeFuture; t(!f.isDone); o.close(); o.close()
        t(f.isDone && f.get() == null && "$f" == "SurfaceOutputImpl close future complete")
    }
    /**
     * Views the handler state as the insertion-ordered map of use-case entries.
     */
    private fun MH.map() = state as LinkedHashMap<String, UseCaseEntry>
    private fun ue(s: SessionSetup?, u: UseCaseSettings?, a: Boolean) = UseCaseEntry(s, u, null, null).apply { attached = a }
    /**
     * updateUseCase swaps in the new setup and settings, keeps attached set and leaves active
     * false.
     */
    @Test fun update() {
        val h = MH("cam0"); val s = SessionSetup(); val u = UseCaseSettings(); h.map()["uc"] = ue(null, null, true)
        h.updateUseCase("uc", s, u, null, null); val e = h.map()["uc"]!!; t(e.sessionSetup === s && e.settings === u && e.attached && !e.active)
    }
    /**
     * Only attached entries a and c appear, in insertion order, in the built state, in both
     * attached lists and in the debug log; detached and unknown names are not attached.
     */
    @Test fun attached() {
        val h = MH("cam0"); val (s, s2) = l(SessionSetup(), SessionSetup()); val (u, u2) = l(UseCaseSettings(), UseCaseSettings())
        h.map()["a"] = ue(s, u, true); h.map()["b"] = ue(null, null, false); h.map()["c"] = ue(s2, u2, true)
        t(h.buildUseCaseState().setups == l(s, s2) && logs("UseCaseAttachState") == l("3All use case: [a, c] for camera: cam0"))
        t(h.getAttachedUseCases().toList() == l(s, s2) && h.getAttachedUseCaseNames().toList() == l(u, u2))
        t(h.isUseCaseAttached("a") && !h.isUseCaseAttached("b") && !h.isUseCaseAttached("zz"))
    }
    /**
     * Size, format and max-image queries, close, reset and addListener reach the wrapped reader,
     * and the listener receives the wrapper itself.
     */
    @Test fun wrapReader() {
        val rd = FR(); val h = MH(rd); val g = al(); val ex = Executor {}
        eq(l(35, 4, 640, 480), l(h.getImageFormat(), h.getMaxImages(), h.getWidth(), h.getHeight()))
        h.close(); h.reset(); h.addListener({ g += it }, ex); rd.l!!.onImageAvailable(rd); t(rd.c == l(1, 2, ex) && g == l(h))
    }
    /**
     * The first acquired frame keeps its size and timestamp and carries tag 42 under "CaptureId".
     * The pending request is cleared, so the next frame gets TagSet.EMPTY. Closing the wrapper
     * closes the inner frame once.
     */
    @Test fun tagged() {
        val f = Fr(640, 123); val h = MH(FR(f, Fr(1, 5))); h.state = PendingRequest(7, "CaptureId", l(42))
        val a = h.acquireLatestImage() as SettableFrame; val tg = (a.imageInfo as IW).info.tags
        t(a.width == 640 && a.height == 480 && a.imageInfo.getTimestamp() == 123L && h.state == null && tg.getTag("CaptureId") == 42)
        t((h.acquireNextImage()!!.imageInfo as IW).info.tags === TagSet.EMPTY); a.close(); eq(1, f.closed)
    }
    /**
     * Success completes the future with null, RequestCancelled cancels it, and any other failure
     * also completes it with null.
     */
    @Test fun resolve() {
        fun go(a: (MH) -> Unit): Future<Any?> { var c: futures.Completer? = null; val f = concurrent.Checks.futureFrom { c = it; "t" }; a(MH(8, c, f)); return f }
        t(go { it.onSuccess("x") }.get() == null && go { it.onFailure(RequestCancelled("c")) }.isCancelled && go { it.onFailure(Exception()) }.get() == null)
    }
    /**
     * Success reports code 0 and RequestCancelled reports code 1.
     */
    @Test fun surface() {
        val g = al(); val h = MH(9, sk(g), null as Surface?); h.onSuccess(null); h.onFailure(RequestCancelled("c"))
        eq(l(0, 1), g.map { (it as SurfaceResult).code })
    }
    /**
     * A failure logs a warning with the request id and clears both the reader's pending request
     * and the node's current request.
     */
    @Test fun abort() {
        val p = PendingRequest(7, "k", l(1)); val h = MH(FR()).apply { state = p }
        val n = CaptureNode(null, sk()).apply { currentRequest = p; requestHandle = h }; MH(11, p, n).onFailure(Exception())
        t(logs("CaptureNode") == l("5request aborted, id=7") && h.state == null && n.currentRequest == null)
    }
    /**
     * All three outcomes invoke the first callback. The CaptureException is passed through as is,
     * while the RuntimeException is wrapped with a fixed message; both errors carry request id 3.
     */
    @Test fun submitted() {
        val er = al(); var n = 0; val bo = CaptureException("b", null); val rt = RuntimeException()
        val h = MH(13, MH(15, arrayListOf(StageInfo { 3 }), req(done, inl, null)), RequestCallbacks({ n++ }, CaptureNode(NodeInput(sk(er)), sk())))
        h.onSuccess(null); h.onFailure(bo); h.onFailure(rt); val (a, b) = er.map { it as CaptureError }
        t(n == 3 && er.size == 2 && a.requestId == 3 && b.requestId == 3 && a.error === bo && b.error.cause === rt && b.error.message == "Failed to submit capture request")
    }
    /**
     * Success adds the surface to the processor's outputs without completing its close future.
     * Cancelled failures log at debug level for spec 2 and at error level, naming PREVIEW, for
     * spec 1.
     */
    @Test fun route() {
        val p = SurfaceProcessorImpl(inl); val o = OutputSurface(); MH(10, OutputSpec(2), SurfaceRequestHolder(p)).onSuccess(o)
        MH(10, OutputSpec(2), null).onFailure(CancellationException()); MH(10, OutputSpec(1), null).onFailure(CancellationException())
        t(p.outputs == setOf(o) && !o.closeFuture.isDone)
        eq(l("3Downstream VideoCapture failed to provide Surface.", "6Downstream node failed to provide Surface. Target: PREVIEW"), logs("SurfaceProcessorNode"))
    }
    /**
     * Duplicate id "0" is opened and logged only once, and the ids keep their first-seen order.
     */
    @Test fun register() {
        val op = al(); val h = MH(16)
        h.addCameras(object : camerainfo.CameraCatalog { override val ids = l("0", "1", "0"); override fun open(cameraId: String) = cameraId.also { op += it } })
        t((h.state as Map<*, *>).toList() == l("0" to "0", "1" to "1") && op == l("0", "1") && logs("CameraRepository") == l("3Added camera: 0", "3Added camera: 1"))
    }
    /**
     * The copy holds each distinct value once, in insertion order, and is unaffected by later map
     * changes.
     */
    @Test fun snapshot() {
        val h = MH(16); val m = h.state as LinkedHashMap<String, Any>; val x = Any(); val y = Any()
        m["a"] = x; m["b"] = x; m["c"] = y; val v = h.copyValues(); m["d"] = Any(); eq(l(x, y), v.toList())
    }
    @Test fun options() {
        eq("OutputFileOptions{mFile=photo.jpg, mContentResolver=null, mSaveCollection=null, mContentValues=null, mOutputStream=null, mMetadata=null}", MH(7, File("photo.jpg"), null).toString())
    }
    /**
     * Swapping the global quirk list shows kind 22 finding SmallDisplaySizeQuirk and kind 24
     * finding nothing. The old list is put back before asserting, so a failure cannot leave it
     * changed for other tests.
     */
    @Test fun quirks() {
        val q = CaptureSessionOnClosedNotCalledQuirk(); val d = DH(E.B0_2(l(q))); val old = y.a.a; val s = SmallDisplaySizeQuirk()
        t(d.kind == 23 && d.value === q && DH(22).value == null)
        y.a.a = E.B0_2(l(s)); val v = DH(22).value; val w = DH(24).value; y.a.a = old; t(v === s && w == null)
    }
    /**
     * Kind 11 throws for a non-exception argument, and a CaptureException on a request without a
     * handler gives the single-callback message. A handle whose future failed throws text naming
     * itself while adding one to the active count. Surface failure without cancellation throws,
     * and the first request stays unfinished.
     */
    @Test fun mistakes() {
        fun x(b: () -> Unit) = assertThrows(Exception::class.java) { b() }
        val r = req(CompletableFuture<Any?>(), inl, hd); x { DT(11, CC(r), 0).run() }
        eq("One and only one callback is allowed.", x { DT(11, CC(req(done, inl, null)), CaptureException("f", null)).run() }.message)
        val ac = SurfaceHandle.activeCount; val a = ac.get(); val s = SurfaceHandle(CompletableFuture.failedFuture<Any>(Exception()))
        val e = x { DT(20, s, "").run() }; x { MH(9, sk(), null as Surface?).onFailure(Exception()) }
        t("$s [closed: false, use_count: 0]" in e.message!! && a + 1 == ac.get() && !r.finished)
    }
}
