/*
 * Lets one object serve many callback and provider roles: kind, fixed by the constructor, picks
 * behavior in get and onMenuChanged, while the other methods cast value to the type they need. A
 * holder therefore works only with the methods that match what it stores. Methods sharing a stored
 * session either write its error fields (o, setError, onSessionError) or restart it over RTP/TCP
 * (i, onSessionError). The companion factories store bytes under kind 13, and toBytes reads them
 * back.
 */
package wrapper

import C1.M_2
import C1.d0_2
import C1.n0_2
import E.B0_2
import X4.b0_2
import android.content.Context
import android.os.SystemClock
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.appcompat.widget.Toolbar
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.fragment.app.Z_2
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Log
import androidx.media3.exoplayer.source.SequenceableLoader
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.text.Subtitle
import async.SuspendedCall
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.tasks.CompletedTask
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessCallback
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.crypto.tink.SecretKeyAccess
import com.google.crypto.tink.subtle.EngineFactory
import com.google.crypto.tink.subtle.EngineWrapper
import com.google.crypto.tink.subtle.Random
import com.google.crypto.tink.util.Bytes
import f1.S_2
import java.io.IOException
import java.net.BindException
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.NoSuchPaddingException

/**
 * Shared implementation of several callback interfaces; [kind] selects which
 * behavior applies and [value] holds the object it works on.
 */
class DelegateHolder : javax.inject.Provider<Any?>, ExtractorOutput, Subtitle, MenuItemHoverListener, RemoteCall,
    EngineFactory.Policy, OnCompleteListener, SequenceableLoader.Callback, G1.k, d0_2, OnSuccessListener {
    /**
     * Only get and onMenuChanged branch on this; the other methods depend on value alone.
     */
    @JvmField
    val kind: Int

    /**
     * Each method casts this to the type it expects, and a mismatch fails with ClassCastException
     * at that cast.
     */
    @JvmField
    var value: Any?

    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.value = value
    }

    /**
     * The owner is not kept; only the request is stored, and accept later sends it.
     */
    constructor(owner: j4.c_2, request: C3.i_2) {
        kind = 5
        value = request
    }

    constructor(source: b0_2) {
        kind = 20
        value = X4.I_2.buffer(source)
    }

    constructor(quirks: B0_2) {
        kind = 23
        value = quirks.get(CaptureSessionOnClosedNotCalledQuirk::class.java) as CaptureSessionOnClosedNotCalledQuirk?
    }

    constructor(uuid: UUID, flags: Int, data: ByteArray?) {
        kind = 0
        value = uuid
    }

    /**
     * Derives value from kind: 3 gets an unset AtomicBoolean, 15 gets null, 22 and 24 get a quirk
     * from y.a.a, and any other kind gets a new B0.g_2 for applyIfEnabled.
     */
    constructor(kind: Int) {
        this.kind = kind
        value = when (kind) {
            3 -> AtomicBoolean(false)
            15 -> null
            22 -> y.a.a.get(SmallDisplaySizeQuirk::class.java) as SmallDisplaySizeQuirk?
            24 -> y.a.a.get(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
            else -> B0.g_2()
        }
    }

    companion object {
        @JvmStatic
        fun ofSecretBytes(bytes: ByteArray?, access: SecretKeyAccess?): DelegateHolder {
            // The access argument is checked but not stored; toBytes repeats the same check.
            if (access == null) {
                throw NullPointerException("SecretKeyAccess required")
            }
            return DelegateHolder(13, Bytes.copyFrom(bytes))
        }

        @JvmStatic
        fun ofInt(size: Int): DelegateHolder {
            return DelegateHolder(13, Bytes.copyFrom(Random.randBytes(size)))
        }
    }

    override fun D(loadable: G1.m_2, timeMs: Long, durationMs: Long, released: Boolean) {
    }

    /**
     * Sends the request in one binder transaction with code 3, writing the token, then a callback
     * around completionSource, then the request; the receiving side reads them in that order. The
     * Task completes later through that callback.
     */
    override fun accept(client: Any?, taskSource: Any?) {
        val hostClient = client as j4.h_2
        val completionSource = taskSource as TaskCompletionSource
        val callback = j4.f_2(completionSource)
        val service = hostClient.getService() as j4.r_2
        val request = value as C3.i_2
        val parcel = service.obtainAndWriteInterfaceToken()
        j4.Codecs.writeStrongBinder(parcel, callback)
        j4.Codecs.writeParcelable(parcel, request)
        service.transactAndReadExceptionReturnVoid(parcel, 3)
    }

    /**
     * Removes the messages tokened with menu, which cancels the hover action that f scheduled for
     * it.
     */
    override fun a(menu: n.i_2?, item: n.j_2?) {
        (value as n.f_2).z.removeCallbacksAndMessages(menu)
    }

    override fun onSuccess(result: Any?) {
        (value as SuccessCallback).onSuccess()
    }

    /**
     * Negative times give index 0 and all others give -1: c(-5) is 0 and c(0) is -1.
     */
    override fun c(timeUs: Long): Int {
        return if (timeUs < 0L) 0 else -1
    }

    override fun d(source: SequenceableLoader) {
        val period = value as s1.k
        period.callback.d(period)
    }

    /**
     * Only index 0 is accepted, and its time is 0.
     */
    override fun e(index: Int): Long {
        Assertions.checkArgument(index == 0)
        return 0L
    }

    /**
     * Clears all pending hover actions, finds menu among the popup's entries by identity, and
     * schedules a HoverEnterAction for the following entry 200 ms later, tokened with menu so that
     * a can cancel it.
     */
    override fun f(menu: n.i_2?, item: n.j_2?) {
        val popup = value as n.f_2
        popup.z.removeCallbacksAndMessages(null)
        val infos = popup.Y
        val size = infos.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (infos[index] as n.e_2).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        // With three entries and menu at 1, next is entry 2; with menu at 2, next is null.
        index++
        val next = if (index < infos.size) infos[index] as n.e_2 else null
        val runnable = n.HoverEnterAction(this, next, item, menu)
        val uptime = SystemClock.uptimeMillis() + 200L
        popup.z.postAtTime(runnable, menu, uptime)
    }

    fun applyIfEnabled(index: Int, enabled: Boolean) {
        val target = value as B0.g_2
        if (enabled) {
            target.add(index)
        }
    }

    /**
     * Kind 2 calls O0.e_2.create on every get, passing a corruption handler and a file built from
     * the factory's Context. Kind 10 returns value unchanged. Other kinds expect value to be a
     * holder that holds a Context.
     */
    override fun get(): Any? {
        return when (kind) {
            2 -> {
                val appContext = (value as dagger.internal.InstanceFactory<*>).get() as Context
                O0.e_2.create(ReplaceFileCorruptionHandler(f6.r_2.v), f6.DataStoreFile(appContext, 0))
            }
            10 -> value
            else -> {
                // Provides the application package name.
                ((value as DelegateHolder).value as Context).packageName
                        ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }
    }

    /**
     * Negative times get an empty list and all others get the stored list, which may be null;
     * together with c and e this forms one entry set at time 0.
     */
    override fun h(timeUs: Long): List<*>? {
        return if (timeUs >= 0L) value as List<*>? else Collections.emptyList<Any>()
    }

    override fun i(loadable: G1.m_2, timeMs: Long, durationMs: Long) {
        val task = loadable as y1.f_2
        val session = value as y1.r_2
        // While the buffered position is nonzero, only the first holder matching the task is
        // notified and no restart happens.
        if (session.getBufferedPositionUs() != 0L) {
            var index = 0
            while (true) {
                val holders = session.y
                if (index >= holders.size) {
                    break
                }
                val holder = holders[index] as y1.q_2
                if (holder.loadInfo.loadable === task) {
                    holder.cancelLoad()
                    break
                }
                index++
            }
            session.x.n0 = 1
            return
        }
        // With nothing buffered, the RTP/TCP retry runs only while u0 is false.
        if (!session.u0) {
            y1.r_2.retryWithRtpTcp(session)
        }
    }

    /**
     * Defers the work by posting it to the session's v instead of running it here.
     */
    override fun endTracks() {
        val session = value as y1.r_2
        session.v.post(y1.SessionRunnable(session, 1))
    }

    override fun k(): Int {
        return 1
    }

    /**
     * The error is always logged, but it reaches listeners only when the dispatcher has a handler.
     */
    fun onAudioSinkError(error: Exception?) {
        Log.e("MediaCodecAudioRenderer", "Audio sink error", error)
        val dispatcher = (value as o1.x_2).eventDispatcher
        val handler = dispatcher.handler
        if (handler != null) {
            handler.post(o1.AudioEventRunnable(dispatcher, error, 4))
        }
    }

    /**
     * Picks the loader's next step. Before r0 is set, the error goes to j0; after that, a
     * BindException cause may retry, and other errors store the URI with the error in k0. Only the
     * retry returns x.
     */
    override fun o(loadable: G1.m_2, timeMs: Long, durationMs: Long, error: IOException, errorCount: Int): G1.j_2 {
        val task = loadable as y1.f_2
        val session = value as y1.r_2
        if (!session.r0) {
            session.j0 = error
        } else if (error.cause is BindException) {
            // Retry a limited number of times when the port is in use.
            if (session.t0++ < 3) {
                // t0 is compared before it grows, so counts 0, 1 and 2 retry and the fourth such
                // error returns y.
                return G1.p_2.x
            }
        } else {
            session.k0 = M_2(task.v.uri.toString(), error)
        }
        return G1.p_2.y
    }

    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: Task) {
        // value must be the suspended call awaiting this task, and each path settles it once.
        val exception = task.exception
        // With no exception, the continuation is cancelled when the task was cancelled, or else
        // resumes with its result. An exception resumes with failure.
        if (exception == null) {
            if ((task as CompletedTask).isCanceled) {
                (value as SuspendedCall<Any?>).cancel(null)
            } else {
                val continuation = value as SuspendedCall<Any?>
                continuation.resumeWith(Result.success(task.result))
            }
        } else {
            val continuation = value as SuspendedCall<Any?>
            continuation.resumeWith(Result.failure(exception))
        }
    }

    fun onMenuChanged(menu: n.i_2?) {
        when (kind) {
            // Kind 7 forwards to the ActionMenuView's callback if one is set; other kinds treat
            // value as a Toolbar.
            7 -> {
                val callback = (value as ActionMenuView).v0
                callback?.onMenuChanged(menu)
                return
            }
            else -> {
                val toolbar = value as Toolbar
                val presenter = toolbar.c.u0
                if (presenter != null) {
                    val popup = presenter.q0
                    // While the presenter's popup is showing, the listeners are not told
                    // of the change.
                    if (popup != null && popup.isShowing()) {
                        return
                    }
                }
                // Every listener must be a Z_2. The copy-on-write list is iterated over a
                // snapshot, so changes made during the loop are not seen.
                for (listener in toolbar.I0.b as CopyOnWriteArrayList<D0.MenuProvider>) {
                    (listener as Z_2).fragmentManager.dispatchPrepareOptionsMenu(menu)
                }
                return
            }
        }
    }

    fun onSessionError(error: M_2?) {
        // Follows the same restart rule as the unbuffered case in i; any other error, null
        // included, is stored in k0.
        val needsRestart = error is y1.s_2
        val session = value as y1.r_2
        if (needsRestart && !session.u0) {
            y1.r_2.retryWithRtpTcp(session)
        } else {
            session.k0 = error
        }
    }

    fun onPrepared() {
        val period = value as s1.k
        // Only the call that takes q0 to zero or below continues: with q0 at 3, the third call
        // builds the groups.
        if (--period.q0 > 0) {
            return
        }
        // The first pass sizes the array exactly, and the second fills it in wrapper order.
        // Children with 2 and 3 groups give 5 entries, with the second child's at 2 to 4.
        var total = 0
        for (child in period.sampleStreamWrappers) {
            child.assertIsPrepared()
            total += child.trackGroups.a
        }
        val groups = arrayOfNulls<S_2>(total)
        var groupIndex = 0
        for (child in period.sampleStreamWrappers) {
            child.assertIsPrepared()
            val count = child.trackGroups.a
            var index = 0
            while (index < count) {
                child.assertIsPrepared()
                groups[groupIndex] = child.trackGroups.a(index)
                index++
                groupIndex++
            }
        }
        // r0 is filled before l is called, so the callback sees the groups.
        period.r0 = n0_2(groups)
        period.callback.l(period)
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getInstance(algorithm: String?): Any? {
        // Try the preferred providers first, then fall back to the default provider.
        val providerNames = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL")
        val providers = ArrayList<Provider>()
        for (index in 0 until 2) {
            val provider = Security.getProvider(providerNames[index])
            if (provider != null) {
                providers.add(provider)
            }
        }
        val iterator = providers.iterator()
        var firstError: Exception? = null
        // A failure moves on to the next provider; with only AndroidOpenSSL installed, that means
        // one attempt there and then the default.
        while (true) {
            val hasNext = iterator.hasNext()
            val factory = value as EngineWrapper
            if (!hasNext) {
                return factory.getInstance(algorithm, null)
            }
            val provider = iterator.next()
            try {
                return factory.getInstance(algorithm, provider)
            } catch (e: Exception) {
                if (firstError == null) {
                    firstError = e
                }
            }
        }
    }

    fun setError(message: String?, cause: IOException?) {
        // The cause is kept only when given; j0 is the same field that o fills before r0 is set.
        val error = if (cause == null) IOException(message) else IOException(message, cause)
        (value as y1.r_2).j0 = error
    }

    /**
     * Repeats the access check from ofSecretBytes; value must be the Bytes of a kind-13 holder.
     */
    fun toBytes(access: SecretKeyAccess?): ByteArray {
        if (access == null) {
            throw NullPointerException("SecretKeyAccess required")
        }
        return (value as Bytes).toByteArray()
    }
}
