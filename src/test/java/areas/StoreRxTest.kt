/*
 * Tests the store's binder services, the payment activity's unpaid path and LatestValueSubject, an
 * observable that replays its latest value. All callbacks append into v, so each test checks one
 * ordered log of values, errors and completions. The login stub reports logged in only while v is
 * empty, which lets a test flip its answer by adding to v.
 */
package areas

import com.jaldatia.bazaar.security.*
import observers.CallbackObserver as CO
import org.junit.Test
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import subjects.LatestValueSubject as S

@RunWith(RobolectricTestRunner::class)
class StoreRxTest {
    val v = mutableListOf<Any>()
    val login = object : `ILoginCheckService$Stub`() { override fun isLoggedIn() = v.isEmpty() }
    /**
     * Callbacks, in order: value, error, completion, then a fourth argument; each except the last
     * logs into v.
     */
    fun obs() = CO({ v += it }, { v += it }, { v += "end" }, {})
    fun sub(o: CO) = o.get() as subjects.SubjectDisposable

    @Test fun asInterface() {
        assertNull(`ILoginCheckService$Stub`.asInterface(null))
        // Passing a local stub returns it directly rather than a proxy.
        assertSame(login, `ILoginCheckService$Stub`.asInterface(login).asBinder())
    }

    @Test fun proxies() {
        val p = `ILoginCheckService$Stub`.asInterface(login)
        assertTrue(p.isLoggedIn())
        v += 1
        val u = object : `IUpdateCheckService$Stub`() { override fun getUpdateVersion() = 12L }
        // Adding to v flips the login answer to false.
        assertEquals(listOf(false, 12L), listOf(p.isLoggedIn(), `IUpdateCheckService$Stub`.asInterface(u).updateVersion))
    }

    @Test fun unpaid() {
        val a = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        payment.PaymentLauncher.launch(a, payment.PaymentCommand.PURCHASE, "p", ir.cafebazaar.poolakey.Payment(a), object : io.flutter.plugin.common.MethodChannel.Result {
            override fun success(o: Any?) {}
            override fun error(c: String?, m: String?, x: Any?) { v += "$c $m" }
        }, null, null)
        val i = Shadows.shadowOf(a).nextStartedActivity
        val c = ir.cafebazaar.flutter_poolakey.PaymentActivity::class.java
        assertEquals(c.name, i.component!!.className)
        // The activity finishes immediately on every creation, yet the error callback fires only
        // once.
        repeat(2) { assertTrue(Robolectric.buildActivity(c, i).create().get().isFinishing) }
        assertEquals(listOf("UNPAID PURCHASE of p was not paid"), v)
    }

    @Test fun subscribe() {
        val s = S()
        s.onNext("a"); s.onNext("b")
        val o = obs()
        s.subscribeActual(o)
        // Subscribing the same observer twice reports "Disposable already set!" through the
        // thread's uncaught-exception handler, which is restored afterwards.
        Thread.currentThread().run { val h = uncaughtExceptionHandler; setUncaughtExceptionHandler { _, e -> v += e.message!! }; s.subscribeActual(o); uncaughtExceptionHandler = h }
        // This observer receives a NullPointerException through onError and is not registered.
        s.subscribeActual(CO({}, { v += it is NullPointerException }, {}, null))
        // Only the first observer remains subscribed.
        assertSame(sub(o), (s.observers.get() as Array<*>).single())
        s.terminal.set(markers.ErrorMarkers.TERMINATED)
        s.observers.set(S.TERMINATED)
        // Once terminated, a new subscriber gets completion straight away.
        s.subscribeActual(obs())
        assertEquals(listOf("b", "Disposable already set!", true, "end"), v)
    }

    @Test fun reentrant() {
        val s = S()
        s.onNext(0)
        lateinit var o: CO
        var q = 0
        // Values pushed from inside the callback for 0 are queued and delivered in order after it
        // returns. The queue offset is 2 by then.
        o = CO({ v += it; if (it == 0) { for (i in 1..6) s.onNext(i); q = sub(o).queue.offset } }, {}, {}, {})
        s.subscribeActual(o)
        s.onNext(7)
        // After the reentrant burst the subscription is back on the fast path, so 7 is delivered
        // directly.
        assertTrue(q == 2 && sub(o).fastPath)
        assertEquals(List(8) { it }, v)
    }

    @Test fun dispose() {
        val s = S()
        val o = obs()
        val p = CO({ v += it }, {}, {}, {})
        s.subscribeActual(o)
        s.subscribeActual(p)
        // Disposing twice is harmless, and only p still receives "e".
        repeat(2) { sub(o).dispose() }
        s.onNext("e")
        sub(p).dispose()
        // Removing the last observer restores the shared EMPTY_OBSERVERS array itself.
        assertSame(S.EMPTY_OBSERVERS, s.observers.get())
        assertEquals(listOf("e"), v)
    }
}
