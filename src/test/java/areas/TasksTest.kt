/*
 * Tests task plumbing: MultiplexCallback and DispatchTask variants chosen by key, continuation
 * resumption, TaskImpl completion rules, whenAll, cancellable completions, completer-backed
 * futures and SerialExecutor. Every continuation runs on an inline executor, so results are
 * checked right after each call. th turns a thrown Throwable into a return value, and fut pairs a
 * fresh future with the completer captured while building it.
 */
package areas

import app.dispatch.*
import camerabase.*
import com.google.android.gms.tasks.*
import futures.Completer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import tasks.*
import taskutil.TaskUtils.Companion.forValue as v
import java.util.concurrent.*
import kotlin.coroutines.*

@RunWith(org.robolectric.RobolectricTestRunner::class)
class TasksTest {
    private val io = java.io.IOException()
    private val d = messenger.InlineExecutor.INSTANCE
    private fun th(f: () -> Unit) = try { f(); null } catch (e: Throwable) { e }
    // futureFrom hands its completer to the lambda synchronously, so c is set before it is
    // returned.
    private fun fut() = run { var c: Completer? = null; val f = concurrent.Checks.futureFrom { c = it; "l" }; c!! to f }

    @Test fun latch() {
        // Key 1 counts the latch down and returns null whether the task is null or complete.
        for (t in listOf(null, v<Any?>("x"))) { val l = CountDownLatch(1); assertTrue(MultiplexCallback(1, l).runTask(t) == null && l.count == 0L) }
    }

    @Test fun supplier() {
        val n = v<Any?>("next"); val r = MultiplexCallback(5, TaskSupplier { n }).runTask(v(null))
        // Key 5 returns the supplier's task itself, not a copy.
        assertTrue(n === r && (r as TaskHandle).getResult() == "next")
    }

    @Test fun action() {
        var runs = 0; var seen: Any? = null
        val t = MultiplexCallback(6, Runnable { runs++ }).runTask(null) as TaskImpl; t.onComplete { seen = it }
        // Key 6 runs the runnable once and returns a task that has already succeeded with null. A
        // listener added afterwards fires with that task.
        assertTrue(runs == 1 && t.isComplete() && t.isSuccessful() && t.getResult() ?: t.getException() == null && seen === t)
    }

    @Test fun map() {
        var m: Any? = null; val f: (Any?) -> Any? = { values.MappedValue(it).also { x -> m = x } }
        // Key 0 passes the input to the function and returns its result as is, including for null.
        val r = MultiplexCallback(0, f).apply("in"); assertTrue(m === r && r.value == "in" && MultiplexCallback(0, f).apply(null).value == null)
    }

    @Test fun deliver() {
        // Keys 11 and 3 both forward the value, null included, to the callback.
        val got = ArrayList<Any?>(); val cb: (Any?) -> Any? = { got.add(it) }; MultiplexCallback(11, cb).deliver("v"); MultiplexCallback(3, cb).deliver(null)
        assertEquals(listOf("v", null), got)
    }

    @Test fun sink() {
        val got = ArrayList<Any?>(); val s = function.ValueSink<Any?> { got += it }
        DispatchTask(9, s, "value").run(); DispatchTask(9, s, null).run()
        assertEquals(listOf("value", null), got)
    }

    @Test fun propagate() {
        val got = ArrayList<Any?>()
        val sink = object : ResultSink { override fun set(value: Any?) { got += value }; override fun fail(error: Throwable) { got += error } }
        fun go(f: (Completer, Future<*>) -> Unit): Throwable? {
            val (c, u) = fut(); f(c, u); return th { DispatchTask(19, FutureWrapper(FutureSource(u)), sink).run() }
        }
        // Success calls set, failure calls fail with an ExecutionException, and an interrupted
        // thread calls fail with InterruptedException; none of these throw.
        assertNull(go { c, _ -> c.set("v") } ?: go { c, _ -> c.setException(io) } ?: go { _, _ -> Thread.currentThread().interrupt() })
        // Thread.interrupted() clears the flag left by the third case. A cancelled future is the
        // one case that throws instead of reaching the sink.
        Thread.interrupted(); assertTrue(go { _, u -> u.cancel(false) } is CancellationException && got.size == 3 && got[0] == "v")
        assertTrue((got[1] as ExecutionException).cause === io && got[2] is InterruptedException)
    }

    @Test fun cancel() {
        for (x in listOf(null, "x")) {
            // Key 99 completes c with null unless it already holds a value, and cancels future i.
            val (c, o) = fut(); val (_, i) = fut(); x?.let(c::set); DispatchTask(99, c, i).run()
            assertTrue(o.isDone && o.get() == x && i.isCancelled && th { i.get() } is CancellationException)
        }
    }

    @Test fun resume() {
        for (t in listOf(CompletedTask("ok", null, false), CompletedTask(null, null, true), CompletedTask(null, io, false))) {
            var got: Result<Any?>? = null; var n = 0
            val call = async.SuspendedCall(Continuation<Any?>(EmptyCoroutineContext) { got = it; n++ })
            val h = wrapper.DelegateHolder(0, call); h.onComplete(t)
            val again = th { h.onComplete(t) }
            // The continuation resumes once. A second completion throws "Already resumed" after
            // success or failure, but is ignored after cancellation.
            assertTrue(n == 1 && async.SuspendedCall.STATE.get(call) !is async.Incomplete && if (t.isCanceled) got!!.exceptionOrNull() is CancellationException && again == null
                else got == (if (t.exception == null) Result.success("ok") else Result.failure(io)) && again?.message == "Already resumed")
        }
    }

    @Test fun onSuccess() {
        var calls = 0; val h = wrapper.DelegateHolder(0, SuccessCallback { calls++ })
        // Each onSuccess calls the callback, null included.
        h.onSuccess("any"); assertEquals(1, calls); h.onSuccess(null); assertEquals(2, calls)
    }

    @Test fun taskRules() {
        // Reading an incomplete task throws IllegalStateException. The first completion wins,
        // later attempts return false, and the listener fires once.
        val a = TaskImpl(); var fired = 0; a.onComplete { fired++ }; assertTrue(th { a.getResult() } is IllegalStateException && a.trySet(1) && !a.trySetException(io) && !a.trySetCanceled() && fired == 1)
        val st = SuccessStep<Any?, Any?> { v("$it") }
        val f = TaskImpl(); val p = TaskImpl(); val ff = f.thenOnSuccess(d, st); f.trySetException(io)
        // A mapped step runs only on success; on failure, reading the result throws with io as the
        // cause.
        assertTrue(a.thenOnSuccess(d, st).getResult() == "1" && th { ff.getResult() }?.cause === io)
        val all = taskutil.TaskUtils.whenAll(listOf(a, p)); assertFalse(all.isComplete()); p.trySet(2)
        // Completing the cancel token cancels s, so forwarding a's result afterwards cannot set
        // it.
        val tok = TaskImpl(); val s = Completion(cancel.CancelToken(tok)); tok.trySet(null)
        listeners.ResultForwarder(s).onComplete(a)
        assertTrue(all.isSuccessful() && !s.trySet(3) && th { s.task.getResult() } is CancellationException)
        val q = TaskImpl(); val qc = q.thenOnSuccess(d, st); val w = taskutil.TaskUtils.whenAll(listOf(q, f)); q.trySetCanceled()
        // A cancelled source cancels its mapped task, while whenAll over one cancelled and one
        // failed task reports the failure.
        assertTrue(th { qc.getResult() } is CancellationException && w.getException() === io)
    }

    @Test fun futureAndSerial() {
        // A completer sets only once, a completed future cannot be cancelled, and cancelling twice
        // succeeds only the first time.
        val (c, f) = fut(); val (c2, g) = fut(); assertTrue(c.set(1) && !c.set(2) && !f.cancel(true) && g.cancel(false) && !g.cancel(false) && !c2.set(1))
        val log = ArrayList<Int>(); val se = threading.SerialExecutor(d)
        // A nested execute is queued until the running task ends. The error thrown afterwards does
        // not stop it, so later tasks still run in order.
        th { se.execute { se.execute { log += 2 }; log += 1; error("") } }
        se.execute { log += 3 }; assertEquals(listOf(1, 2, 3), log)
    }
}
