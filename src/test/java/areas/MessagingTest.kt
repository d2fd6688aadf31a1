/*
 * Tests messaging helpers: session-update messages, token-result decoding, wake-lock release,
 * messenger binding, resend on retry replies and JSON encoding of client events. MultiplexCallback
 * key 4 and MultiHandler keys select the behaviour under test. Tasks are made already complete, so
 * every handler runs synchronously. The session subscriber list is static and is cleared after
 * use.
 */
package areas

import android.content.Intent
import android.os.*
import app.dispatch.MultiplexCallback as MC
import app.messaging.*
import app.plugin.MultiHandler as MH
import messenger.*
import org.junit.Test
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import sessions.SessionUpdateJob.Companion.subscribers
import tasks.*

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    fun b(k: String, v: String) = Bundle().apply { putString(k, v) }
    fun tok(r: Any?) = MC(4, null).runTask(TaskImpl().apply { trySet(r) })
    fun ok(v: Any?) = taskutil.TaskUtils.forValue(v)
    fun ex(f: () -> Any?) = runCatching(f).exceptionOrNull()

    @Test fun sessions() {
        val got = mutableListOf<String>()
        // Subscribers live in a companion object and are shared across tests, hence the clear()
        // below.
        subscribers.add { got += it }
        val h = app.events.EventHandler(kotlinx.coroutines.Dispatchers.Unconfined)
        h.handleMessage(Message.obtain(h, 3).apply { data = b("SessionUpdateExtra", "s") })
        // A message of kind 3 without the extra delivers an empty id, while kind 1 delivers
        // nothing.
        for (w in listOf(3, 1)) h.handleMessage(Message.obtain(h, w))
        subscribers.clear()
        assertEquals(listOf("s", ""), got)
    }

    @Test fun token() {
        // Registration ids and unregistration values come back as the task's value.
        assertEquals(listOf("t", "u"), listOf(b("registration_id", "t"), b("unregistered", "u")).map(::tok))
        // An "error" of RST becomes INSTANCE_ID_RESET, and a bundle with no known key becomes
        // SERVICE_NOT_AVAILABLE, both as IOExceptions.
        assertEquals("INSTANCE_ID_RESET SERVICE_NOT_AVAILABLE", listOf(b("error", "RST"), Bundle()).joinToString(" ") { (ex { tok(it) } as java.io.IOException).message!! })
    }

    @Test fun wakeful() {
        val i = Intent("c")
        com.google.firebase.messaging.WakeLockHolder.acquireWakeLock(RuntimeEnvironment.getApplication(), i)
        val l = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock()
        assertTrue(l.isHeld)
        // The first completion for the intent releases the lock and strips the intent's extras;
        // later ones, and one for an unrelated intent, do nothing and do not throw.
        for (x in listOf(i, i, Intent())) MC(4, x).onComplete(ok(null))
        assertFalse(l.isHeld || i.extras != null)
    }

    @Test fun messenger() {
        val c = Binder().apply { attachInterface(null, "com.google.android.gms.iid.IMessengerCompat") }
        // A binder exposing the compat messenger descriptor is wrapped in a CompatMessenger; a
        // plain Binder is refused with RemoteException.
        assertSame(c, (MH(c).state as CompatMessenger).binder)
        assertTrue(ex { MH(Binder()) } is RemoteException)
    }

    @Test fun resend() {
        val r = Bundle()
        val x = Bundle()
        val sent = mutableListOf<Bundle?>()
        var reply = ok(x)
        val h = MH(0, RpcClient { sent += it; reply }, r)
        val retry = ok(b("google.messenger", "1"))
        // A reply carrying "google.messenger" triggers a resend of r, and the resend's result
        // replaces the original.
        assertSame(x, (h.afterTask(retry) as TaskImpl).getResult())
        val e = Exception()
        reply = Completion().apply { trySetException(e) }.task
        // A failed resend passes its exception through.
        assertSame(e, (h.afterTask(retry) as TaskImpl).getException())
        // Replies without that key, null replies and failed tasks come back unchanged, so r was
        // sent exactly twice.
        for (t in listOf(ok(Bundle()), ok(null), reply)) assertSame(t, h.afterTask(t))
        assertEquals(listOf(r, r), sent)
    }

    @Test fun encode() {
        val d = camera.analysis.DispatchHandler(0)
        fun ev(t: String?) = org.json.JSONObject(String(d.serialize(reporting.ClientEvent(PushMessage(17L, "s", "p", MessageKind.TOPIC, t, "b", 10, 36, "k", EventType.MESSAGE_OPEN, "n", "i"), OsType.WEB)) as ByteArray))
        val j = ev("h")
        // Keys appear in this fixed order. MessageKind.TOPIC and MESSAGE_OPEN are both encoded as
        // 2, and OsType.WEB as 3.
        assertEquals("timestamp17senderstopicpkind2titlehbodybpriority10ttl36collapseKeykevent2packageNamensenderIdios3", j.keys().asSequence().joinToString("") { it + j[it] })
        // A null title is omitted rather than written, and serializing null throws
        // NullPointerException.
        assertFalse(ev(null).has("title") || ex { d.serialize(null) } !is NullPointerException)
    }
}
