/*
 * Releases an audio source's reader and reports success or failure through an optional completer.
 */
package jobs

import audio.AudioSourceController
import futures.PendingResult

class KindRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        // Kind 20 (the only one): release an audio source, then complete.
        val source = target as AudioSourceController
        @Suppress("UNCHECKED_CAST")
        val completer = argument as PendingResult<Any?>?
        try {
            source.reader?.release()
            source.reader = null
            completer?.set(null)
        } catch (e: RuntimeException) {
            completer?.setException(e)
        }
    }
}
