/*
 * Camera plumbing. ObserverWrapper forwards each value to a state observer, running a DispatchTask
 * either inline or on a serial executor, until it is deactivated. SurfaceHandle counts its
 * instances in shared atomic counters and logs its use under the DeferrableSurface tag.
 */
package camerabase

import android.util.Log
import app.dispatch.DispatchTask
import callbacks.ChangeSource
import camerastate.StateObserver
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Consumer
import threading.SerialExecutor

fun interface ChangeObserver {
    fun onChanged(source: ChangeSource)
}

class Snapshot(val value: Any?)

class ObserverWrapper(val executor: SerialExecutor?, observer: StateObserver<in Any?>?) : Consumer<Any?> {
    val active = AtomicBoolean(true)
    /**
     * A null observer fails construction with NullPointerException.
     */
    val observer: StateObserver<in Any?> = observer ?: throw NullPointerException()

    override fun accept(value: Any?) {
        // Once active is cleared, new values are dropped here, although tasks already handed to
        // the executor still run.
        if (!active.get()) return
        val task = DispatchTask(23, this, value)
        // With no executor, the task runs on the thread that called accept.
        if (executor == null) task.run() else executor.execute(task)
    }
}

class SurfaceHandle(val terminationFuture: Future<*>) {
    val lock = Any()
    var closed = false
    /**
     * Together with closed, this is meant to be read and changed under lock.
     */
    var useCount = 0

    init {
        // Both shared counters rise with every construction; activeCount counts the live handles
        // and totalCount counts every handle ever created.
        activeCount.incrementAndGet()
        totalCount.incrementAndGet()
    }

    fun log(count: Int, message: String, total: Int) {
        Log.d("DeferrableSurface", "$message (used $count, total $total) $this")
    }

    companion object {
        @JvmField
        val activeCount = AtomicInteger()

        @JvmField
        val totalCount = AtomicInteger()
    }
}
