/*
 * Routes Android messages to one of three targets, fixed by which constructor built the handler:
 * volume button events go to an event sink, session updates start coroutine jobs, and codec input
 * work runs on a looper the caller supplies. The `kind` field picks the branch in handleMessage,
 * and `target` is cast there to the matching type, so the two must stay paired. Codec failures are
 * not thrown; they are stored in the enqueuer's pendingError.
 */
package app.events

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import sessions.SessionUpdateJob

import async.Builders
import async.Scopes

import kotlin.coroutines.CoroutineContext

import codec.BufferEnqueuer
import codec.QueueParams

class EventHandler : Handler {

    /**
     * Set only by the constructors: 0 pairs with ButtonsHandler, 1 with CoroutineContext, 2 with
     * BufferEnqueuer.
     */
    val kind: Int
    val target: Any

    constructor(b: ButtonsHandler) : super(Looper.getMainLooper()) {
        this.kind = 0
        this.target = b
    }

    override fun handleMessage(message: Message) {
        when (this.kind) {
            0 ->
                when(message.arg1) {
                    // arg1 picks the button: 0 sends VOLUME_DOWN and 1 sends VOLUME_UP. Nothing is
                    // sent while eventSink is null, and other arg1 values are ignored.
                    0 -> (target as ButtonsHandler).let { b -> b.eventSink?.success("VOLUME_DOWN") }

                    1 -> (target as ButtonsHandler).let { b -> b.eventSink?.success("VOLUME_UP") }

                    else -> target as ButtonsHandler
                }
            1 -> {
                // Only what == 3 carries a session update; any other code is logged and handed to
                // the base Handler.
                if (message.what == 3) {
                    val string: String = message.data?.getString("SessionUpdateExtra") ?: ""
                    Log.d("SessionLifecycleClient", "Session update received.")
                    Builders.launch(Scopes.scopeOf(target as CoroutineContext), null, SessionUpdateJob(string, null), 3)
                } else {
                    Log.w("SessionLifecycleClient", "Received unexpected event from the SessionLifecycleService: ${message}")
                    super.handleMessage(message)
                }
            }
            else ->
                run {
                    var obj: QueueParams? = null
                    val d = (target as BufferEnqueuer)
                    if (message.what == 1) {
                        // A RuntimeException is not rethrown. The loop ends once this error is
                        // stored or once some other error is already pending.
                        obj = (message.obj as QueueParams).also { c ->
                            try { d.codec.queueInputBuffer(c.index, 0, c.size, c.presentationTimeUs, c.flags)
                            } catch (e: RuntimeException) {
                                // Keep only the first pending error
                                while (!d.pendingError.compareAndSet(null, e) && d.pendingError.get() == null) {}
                            }
                        }
                    } else if (message.what == 2) {
                        obj = (message.obj as QueueParams).also { c ->
                            try {
                                // The secure path holds the shared codecLock while it queues; the
                                // plain path for what 1 does not.
                                synchronized(BufferEnqueuer.codecLock, fun () { d.codec.queueSecureInputBuffer(c.index, 0, c.cryptoInfo, c.presentationTimeUs, c.flags) })
                            } catch (e: RuntimeException) {
                                while (!d.pendingError.compareAndSet(null, e) && d.pendingError.get() == null) {}
                            }
                        }
                    } else if (message.what == 3) {
                        d.condition.open()
                    } else if (message.what == 4) {
                        val params = message.obj as Bundle?
                        try {
                            d.codec.setParameters(params)
                        } catch (e: RuntimeException) {
                            while (!d.pendingError.compareAndSet(null, e) && d.pendingError.get() == null) {}
                        }
                    } else {
                        // An unknown code is recorded as an IllegalStateException named by the
                        // code, so what 7 gives the message "7".
                        val e = IllegalStateException(message.what.toString())
                        while (!d.pendingError.compareAndSet(null, e) && d.pendingError.get() == null) {}
                    }
                    // Return the queued parameters to the pool
                    if (obj != null) {
                        // Only what 1 and 2 set obj, so only those codes return params to the
                        // shared pool, even when queuing failed.
                        val it = BufferEnqueuer.paramsPool
                        synchronized(it) { it.add(obj) }
                    }
                }
        }
    }

    constructor(b: CoroutineContext) : super(Looper.getMainLooper()) {
        this.kind = 1
        this.target = b
    }

    /**
     * Unlike the other two constructors, this one runs on the looper passed in rather than the
     * main looper.
     */
    constructor(d: BufferEnqueuer, looper: Looper) : super(looper) {
        this.kind = 2
        this.target = d
    }

}
