/*
 * Robolectric tests for audio recording, streaming and media loading. Most cases run a
 * DispatchTask or MultiplexCallback with a numeric kind and a target, then check side effects
 * through recording fakes: Rec collects event-sink calls, Enc logs encoder calls and CB logs
 * period callbacks. Shadowed AudioRecord and MediaCodec supply audio and codec behaviour. idle()
 * drains the main looper so that handler-posted results are visible before the assertions.
 */
package areas

import android.media.*
import android.net.Uri
import android.os.*
import app.dispatch.DispatchTask as DT
import app.dispatch.MultiplexCallback as MC
import app.plugin.MultiHandler as MH
import audio.*
import audiocapture.*
import codec.*
import codec.BufferEnqueuer.Companion.paramsPool as pool
import events.*
import extractor.*
import G1.p_2.*
import media.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.*
import recorder.*
import s1.SampleStreamWrapper as SW
import trackselection.*
import y1.*
import java.io.*
import java.util.concurrent.*

private fun <T> l(vararg a: T) = a.toList()
/**
 * Asserts every given condition, failing at the first false one.
 */
private fun ok(vararg c: Boolean) = c.forEach(::assertTrue)
private fun eq(a: Any?, b: Any?) = assertEquals(a, b)
/**
 * Wraps any value in a DelegateHolder of kind 0, which is how several tests reach a target's
 * methods.
 */
private fun dh(v: Any?) = wrapper.DelegateHolder(0, v)
/**
 * Returns an empty string if f succeeds, or the exception's simple class name and message, so
 * several failures can be compared in one list.
 */
private fun th(f: () -> Any?) = try { f(); "" } catch (x: Exception) { "${x.javaClass.simpleName} ${x.message}" }

@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner::class)
class AudioMediaTest {
    class Fake(val n: Int) : ContainerExtractor
    class Rec : io.flutter.plugin.common.EventChannel.EventSink {
        val l = ArrayList<Any?>()
        override fun success(e: Any?) { l.add(e) }
        /**
         * Errors are stored as a three-element list of code, message and details, so they can be
         * compared with successful events in a single list.
         */
        override fun error(c: String?, m: String?, d: Any?) { l.add(l(c, m, d)) }
    }
    class Enc(val w: (Int) -> Unit) : Encoder {
        val c = ArrayList<Any>()
        override fun start() { c.add("start") }
        /**
         * Passes the index of the new entry to w; after start, the first write reports 1 and the
         * second reports 2.
         */
        override fun write(b: ByteArray) { c.add(b.toList()); w(c.size - 1) }
        override fun stop() { c.add("stop") }
    }
    class CB : s1.PeriodCallback {
        /**
         * Each callback is logged as its name paired with its argument.
         */
        val got = ArrayList<Any>()
        override fun d(p: s1.k) { got.add("d" to p) }
        override fun l(p: s1.k) { got.add("l" to p) }
    }
    val L = Looper.getMainLooper()
    /**
     * Loader that yields Fake's int constructor, so each created extractor records the value it
     * was built with.
     */
    val fk = readers.ConstructorLoader { Fake::class.java.getConstructor(Int::class.javaPrimitiveType) }
    /**
     * Runs every task posted to the main looper.
     */
    fun idle() = org.robolectric.Shadows.shadowOf(L).idle()
    val fmt get() = MediaFormat.createAudioFormat("audio/raw", 16000, 1)
    fun rt(r: Rec, f: EncoderFactory) = RecordingThread(RecordConfig(), RecorderListener(ssh(r)), f)
    fun ssh(r: Rec) = StateStreamHandler().apply { sink = r }
    fun sess() = r_2(Handler(L))
    val task = f_2(RtspMediaTrack(Uri.parse("rtsp://h/t1")))
    /**
     * Registers a shadow audio/mp4a-latm encoder that copies input to output and starts a
     * MediaCodec on it. It returns a BufferEnqueuer over that codec together with an
     * app.events.EventHandler built on it for the main looper.
     */
    fun eh(): Pair<BufferEnqueuer, Handler> {
        val m = "audio/mp4a-latm"
        ShadowMediaCodec.addEncoder(m, ShadowMediaCodec.CodecConfig(64, 64) { i, o -> o.put(i) })
        val c = MediaCodec.createEncoderByType(m)
        c.configure(MediaFormat.createAudioFormat(m, 16000, 1), null, null, 1); c.start()
        return BufferEnqueuer(c).let { it to app.events.EventHandler(it, L) }
    }
    /**
     * Calls handleMessage directly instead of queueing the message, so its effects are visible at
     * once.
     */
    fun msg(h: Handler, w: Int, o: Any? = null) = h.handleMessage(Message.obtain(h, w, o))

    /**
     * The fake source returns zero bytes on the first read and 1, 2, 3, 4 afterwards. The encoder
     * grabs the reader on its first write and stops the thread on its second. The expectations
     * show that the empty read produces no write, that the sink gets 1 then 2, and that the
     * stopped thread has dropped its reader, whose AudioRecord ends in state 0.
     */
    @Test fun record() {
        var n = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(d: ByteArray, o: Int, s: Int, b: Boolean) = if (n++ == 0) 0 else { byteArrayOf(1, 2, 3, 4).copyInto(d, o); 4 }
        })
        val rec = Rec(); val lt = CountDownLatch(1); var k: AudioReader? = null
        lateinit var r: RecordingThread
        val enc = Enc { if (it == 1) k = r.reader else r.stop() }
        r = rt(rec) { _, _ -> enc to fmt }
        // Clears the shared shadow source in finally so a failing run cannot affect other tests.
        try { DT(18, r, lt).run() } finally { ShadowAudioRecord.clearSource() }
        idle(); val w = l<Byte>(1, 2, 3, 4)
        eq(l("start", w, w, "stop", 1, 2), enc.c + rec.l)
        ok(lt.count == 0L, r.reader == null, !r.isActive(), k!!.record.state == 0)
    }

    /**
     * The first write pauses the thread and the second stops it. After the thread blocks, the sink
     * holds 1 and 0. Resuming then yields a second write and events 1 and 2, giving four encoder
     * entries. Stopping instead yields only event 2 and three entries: start, one write and stop.
     */
    @Test fun pause() {
        for (res in l(true, false)) {
            val rec = Rec()
            lateinit var r: RecordingThread
            val enc = Enc { if (it == 1) r.pause() else r.stop() }
            r = rt(rec) { _, _ -> enc to fmt }
            val t = Thread { DT(18, r, CountDownLatch(1)).run() }.apply { start() }
            // Polls about every 10 ms, for at most 501 checks, until a thread is parked on
            // resumeSignal.
            for (i in 0..500) if (!r.resumeSignal.hasQueuedThreads()) Thread.sleep(10)
            idle(); eq(l(1, 0), rec.l)
            if (res) r.resume() else r.stop()
            t.join(5000); idle()
            eq(if (res) l(1, 0, 1, 2, 4) else l(1, 0, 2, 3), rec.l + enc.c.size)
        }
    }

    /**
     * Bytes sent through a BytesStreamHandler reach the sink unchanged, and RecordState.PAUSE is
     * reported as 0.
     */
    @Test fun send() {
        val rec = Rec(); val b = byteArrayOf(1, 2)
        DT(24, BytesStreamHandler().apply { sink = rec }, b).run()
        DT(25, ssh(rec), RecordState.PAUSE).run()
        eq(l(b, 0), rec.l)
    }

    /**
     * An exception reaches the sink as an error with code "-1", its message, and the exception
     * itself as details.
     */
    @Test fun failure() {
        val rec = Rec(); val e = Exception("mic busy")
        DT(26, ssh(rec), e).run()
        eq(l(l("-1", "mic busy", e)), rec.l)
    }

    /**
     * A chunk offered before position is set to 0 is only queued. Once position is 0, the next
     * chunk flushes the queue first, so the output reads 1, 2, 3 and position ends at 3, the
     * number of bytes written.
     */
    @Test fun queue() {
        val out = ByteArrayOutputStream(); val p = Pipeline(out)
        DT(3, p, Chunk(byteArrayOf(1, 2))).run(); ok(p.queue.size == 1, out.size() == 0)
        p.position = 0; DT(3, p, Chunk(byteArrayOf(3))).run()
        eq(l<Byte>(1, 2, 3, 3), out.toByteArray().toList() + p.position.toByte()); ok(p.queue.isEmpty())
    }

    /**
     * Kind 4 with a semaphore. A pipeline at position 0 writes its queued byte, releases one
     * permit and clears the semaphore. A pipeline not yet at 0 keeps the semaphore and releases it
     * only after a later chunk is written at position 0, giving two permits in total.
     */
    @Test fun written() {
        val out = ByteArrayOutputStream(); val p = Pipeline(out).apply { position = 0 }
        val s = Semaphore(0); val p2 = Pipeline(out)
        p.queue.add(Chunk(byteArrayOf(7)))
        DT(4, p, s).run(); ok(out.size() == 1, s.availablePermits() == 1, p.semaphore == null)
        DT(4, p2, s).run(); ok(s.availablePermits() == 1, p2.semaphore === s)
        p2.position = 0; DT(3, p2, Chunk(byteArrayOf(8))).run()
        ok(out.size() == 2, s.availablePermits() == 2, p2.semaphore == null)
    }

    /**
     * Both release futures describe themselves as "AudioSource-release" and finish with null, so a
     * repeated release also completes. Afterwards the reader is gone and the started AudioRecord
     * is in state 0.
     */
    @Test fun release() {
        val c = AudioSourceController(Executors.newSingleThreadExecutor(), AudioReader(RecordConfig(), fmt))
        val rc = c.reader!!.record.apply { startRecording() }
        for (i in 0..1) concurrent.Checks.futureFrom(MC(0, c)).run { eq("AudioSource-release", "$this"); assertNull(get(5, TimeUnit.SECONDS)) }
        ok(c.reader == null, rc.state == 0)
    }

    /**
     * At 44 100, an input of 500 000 scales to 22 050. A negative input gives 0. 1 000 000 would
     * scale by the same factor to 44 100 but is capped at 999, one below the second StreamInfo
     * argument of 1000. With that argument at 0, the result is 0.
     */
    @Test fun scale() {
        fun st(t: Long, x: Long) = MC(0, StreamInfo(44100, t)).scaleTimestamp(x)
        eq(l(22050L, 0L, 999L, 0L), l(st(10_000_000L, 500_000L), st(9L, -5L), st(1000L, 1_000_000L), st(0L, 1L)))
    }

    /**
     * Each support entry yields one candidate carrying renderer 2, its track index and its support
     * value, and all candidates share the given group and parameters by identity. An empty group
     * with null support gives an empty list.
     */
    @Test fun candidates() {
        val ps = SelectionParameters(); val g = TrackSet(3)
        val r = MC(0, ps).buildSubscriptions(2, g, intArrayOf(4, 3, 0)).map {
            (it as TrackCandidate).run { ok(group === g, parameters === ps); l(rendererIndex, trackIndex, support) }
        }
        eq(l(l(2, 0, 4), l(2, 1, 3), l(2, 2, 0)), r); ok(MC(0, 1).buildSubscriptions(2, TrackSet(0), null).isEmpty())
    }

    /**
     * Message 1 queues 10 input bytes at 1000 µs. The copying codec first returns -2, then an
     * output buffer of the same size and time. Message 2 leaves no pending error. Buffer index 99
     * stores a CodecException, and a second failure keeps that first error. Every QueueParams used
     * ends up back in the pool.
     */
    @Test fun enqueue() {
        val (e, h) = eh(); val c = e.codec; val i = MediaCodec.BufferInfo()
        val p = QueueParams().apply { index = c.dequeueInputBuffer(0); size = 10; presentationTimeUs = 1000 }
        msg(h, 1, p); eq(-2, c.dequeueOutputBuffer(i, 0))
        ok(c.dequeueOutputBuffer(i, 0) >= 0, i.size == 10, i.presentationTimeUs == 1000L)
        val p2 = QueueParams()
        msg(h, 2, p2); assertNull(e.pendingError.get())
        val bad = QueueParams().apply { index = 99 }
        msg(h, 1, bad); val pe = e.pendingError.get(); msg(h, 1, bad)
        ok(pe is MediaCodec.CodecException, pe === e.pendingError.get(), pool.containsAll(l(p, p2, bad)))
    }

    /**
     * Message 3 opens the closed condition, so block succeeds within 100 ms, and the pool size
     * stays the same.
     */
    @Test fun flush() {
        val (e, h) = eh(); val n = pool.size
        e.condition.close(); msg(h, 3); ok(e.condition.block(100), pool.size == n)
    }

    /**
     * A Bundle sent with message 4 applies without error. A what value of 9 stores an
     * IllegalStateException whose message is "9", and the pool size stays the same.
     */
    @Test fun params() {
        val (e, h) = eh(); val n = pool.size
        msg(h, 4, Bundle().apply { putInt("request-sync", 0) }); assertNull(e.pendingError.get())
        msg(h, 9); ok((e.pendingError.get() as IllegalStateException).message == "9", pool.size == n)
    }

    /**
     * With track types 1, 2, 2, type 2 resolves to the first matching buffer, b[1]. Type 5 gets a
     * DiscardingSink plus a log line naming the type.
     */
    @Test fun output() {
        val b = Array(3) { SampleBuffer() }; val m = MH(0, intArrayOf(1, 2, 2), b)
        ok(m.findTrackOutput(2) === b[1], m.findTrackOutput(5) is DiscardingSink,
            ShadowLog.getLogsForTag("BaseMediaChunkOutput").any { it.msg == "Unmatched track of type: 5" })
    }

    /**
     * Every createExtractor call builds a new Fake from its argument. A loader that throws
     * ClassNotFoundException is consulted only once, and every call then returns null.
     */
    @Test fun extractor() {
        val m = MH(fk)
        val a = m.createExtractor(5) as Fake; ok(a.n == 5, a !== m.createExtractor(5))
        var n = 0; val cnf = MH(readers.ConstructorLoader { n++; throw ClassNotFoundException() })
        ok(cnf.createExtractor() == null, cnf.createExtractor() == null, n == 1)
    }

    /**
     * Uses a holder around a one-element list; index 1 must throw IllegalArgumentException, and a
     * holder of null must give null.
     */
    @Test fun subtitle() {
        val h = dh(l("cue")); eq(l(0, -1, 1), l(h.c(-1), h.c(0), h.k()))
        ok(h.e(0) == 0L, h.h(0) === h.value, h.h(-1)!!.isEmpty(), dh(null).h(0) == null)
        assertThrows(IllegalArgumentException::class.java) { h.e(1) }
    }

    /**
     * The expected list holds one "d" callback whose argument is p itself.
     */
    @Test fun continueLoading() {
        val cb = CB(); val c = SW(null); val p = s1.k(cb, arrayOf(c))
        dh(p).d(c); eq(l("d" to p), cb.got)
    }

    /**
     * Uses two wrappers holding two and three groups. The first onPrepared only lowers a count and
     * fires nothing. The second expects all five groups in wrapper order and exactly one "l"
     * callback.
     */
    @Test fun prepared() {
        val g = List(5) { f1.S_2() }; val cb = CB()
        val p = s1.k(cb, arrayOf(SW(C1.n0_2(arrayOf(g[0], g[1]))), SW(C1.n0_2(arrayOf(g[2], g[3], g[4])))))
        dh(p).onPrepared(); ok(p.q0 == 1, p.r0 == null, cb.got.isEmpty())
        dh(p).onPrepared(); ok(p.q0 == 0, p.r0.a == 5, (0..4).all { g[it] === p.r0.a(it) })
        eq(l("l" to p), cb.got)
    }

    /**
     * Compares one i call on a session holding two load entries with a fresh session that gets two
     * i calls and then a D call. Only the entry built directly from task is expected to be
     * canceled.
     */
    @Test fun loaded() {
        val s = sess().apply { bufferedPositionUs = 5; y.add(q_2(RtpLoadInfo(f_2(task.v)))); y.add(q_2(RtpLoadInfo(task))) }
        val s2 = sess(); dh(s).i(task, 0, 0)
        dh(s2).i(task, 0, 0); dh(s2).i(task, 0, 0); dh(s2).D(task, 0, 0, true)
        ok(!s.y[0].canceled, s.y[1].canceled, s.x.n0 == 1, !s.u0, s2.u0, s2.x.n0 == 0)
    }

    /**
     * A BindException cause gives x on three calls and y on the fourth. A later plain error then
     * leaves an exception whose message is the track URI and whose cause is that error.
     */
    @Test fun loadError() {
        val s2 = sess(); val err = IOException("x"); val s4 = sess()
        ok(dh(s4).o(task, 0, 0, err, 1) === y, s4.j0 === err)
        s2.r0 = true; val be = IOException(java.net.BindException())
        eq(l(x, x, x, y), List(4) { dh(s2).o(task, 0, 0, be, 1) })
        assertNull(s2.k0)
        ok(dh(s2).o(task, 0, 0, err, 1) === y, s2.k0.message == "rtsp://h/t1", s2.k0.cause === err)
    }

    /**
     * endTracks only posts message 0 to the session handler, so its effect shows after the looper
     * idles.
     */
    @Test fun endTracks() {
        val s = sess(); dh(s).endTracks(); ok(!s.r0, s.v.hasMessages(0))
        idle(); ok(s.r0)
    }

    /**
     * The first report of the udp error only sets a flag, and reporting it again stores it. A
     * later error of another class replaces it.
     */
    @Test fun sessionError() {
        val s = sess(); val u = s_2("udp", null); val m = C1.M_2("x", null)
        dh(s).onSessionError(u); ok(s.u0, s.k0 == null)
        dh(s).onSessionError(u); ok(s.k0 === u)
        dh(s).onSessionError(m); ok(s.k0 === m)
    }

    /**
     * The stored exception keeps the message and the exact cause, including a null cause.
     */
    @Test fun setError() {
        val s = sess()
        for (c in l(null, IOException("x"))) {
            dh(s).setError("timeline failed", c); ok(s.j0.message == "timeline failed", s.j0.cause === c)
        }
    }

    /**
     * The sink error is logged at once under "MediaCodecAudioRenderer" with the exception
     * attached. The listener receives it only after the main looper idles.
     */
    @Test fun sinkError() {
        val got = ArrayList<Exception>(); val boom = Exception("boom")
        dh(o1.x_2(o1.AudioEventDispatcher(Handler(L)) { got.add(it) })).onAudioSinkError(boom)
        ok(got.isEmpty(), ShadowLog.getLogsForTag("MediaCodecAudioRenderer").any { it.msg == "Audio sink error" && it.throwable === boom })
        idle(); eq(l(boom), got)
    }

    /**
     * An encoder factory that throws still counts down the latch and reports the error followed by
     * 2. A closed pipeline drops chunks and sets no semaphore. A loader that throws IOException
     * gives a RuntimeException and leaves state false. Calling createExtractor without an argument
     * on the Fake loader, or calling onPrepared with a null wrapper, fails with
     * IllegalStateException.
     */
    @Test fun mistakes() {
        val rec = Rec(); val ex = Exception("no codec"); val lt = CountDownLatch(1)
        DT(18, rt(rec) { _, _ -> throw ex }, lt).run()
        idle(); ok(lt.count == 0L); eq(l(l("-1", "no codec", ex), 2), rec.l)
        val out = ByteArrayOutputStream(); val p = Pipeline(out).apply { closed = true; position = 0 }
        DT(3, p, Chunk(byteArrayOf(1))).run(); DT(4, p, null).run()
        ok(p.queue.isEmpty(), out.size() == 0, p.semaphore == null)
        val t = MH(readers.ConstructorLoader { throw IOException() })
        eq(l("RuntimeException Error instantiating extension", "false", "IllegalStateException Unexpected error creating extractor", "IllegalStateException null"),
            l(th { t.createExtractor() }, "${t.state}", th { MH(fk).createExtractor() }, th { dh(s1.k(CB(), arrayOf(SW(null)))).onPrepared() }))
    }
}
