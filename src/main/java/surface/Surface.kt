/*
 * Two holders of a FutureValue built by Checks.futureFrom, each completing it through a Completer
 * field. OutputSurface.close completes it with null, and SettableResult.set passes any value.
 */
package surface

import app.dispatch.MultiplexCallback
import concurrent.Checks
import futures.Completer
import listenable.FutureValue
import processing.SurfaceOutputHandle

class OutputSurface : SurfaceOutputHandle {
    var closeCompleter: Completer? = null
    val closeFuture: FutureValue<Any?> = Checks.futureFrom(MultiplexCallback(16, this))

    override fun close() {
        closeCompleter?.set(null)
    }
}

class SettableResult {
    var completer: Completer? = null
    val future: FutureValue<Any?> = Checks.futureFrom(MultiplexCallback(15, this))

    /**
     * Returns false when no completer is attached.
     */
    fun set(value: Any?): Boolean = completer?.set(value) ?: false
}
