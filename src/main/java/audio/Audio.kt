/*
 * Audio types: a controller that pairs an executor with a reader, a byte chunk, an encoder
 * contract, and a Pipeline. Pipeline drains its queued chunks into an output stream, counts the
 * bytes written, and then releases one waiting semaphore.
 */
package audio

import audiocapture.AudioReader
import java.io.OutputStream
import java.util.ArrayDeque
import java.util.Queue
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore

class AudioSourceController(val executor: Executor, var reader: AudioReader?)

class Chunk(val data: ByteArray)

interface Encoder {
    fun start()
    fun write(bytes: ByteArray)
    fun stop()
}

class Pipeline(private val output: OutputStream) {
    @Volatile var closed: Boolean = false
    val queue: Queue<Chunk> = ArrayDeque()
    /**
     * Starts at -1 and grows by each drained chunk's length. For example, draining chunks of 4 and
     * 6 bytes moves it from -1 to 9.
     */
    @Volatile var position: Int = -1
    var semaphore: Semaphore? = null

    /**
     * Writes chunks in queue order until the queue is empty. After that it releases the semaphore,
     * if one is set, exactly once and clears it, so a second drain releases nothing.
     */
    fun drain() {
        while (true) {
            val chunk = queue.poll() ?: break
            output.write(chunk.data)
            position += chunk.data.size
        }
        val s = semaphore ?: return
        semaphore = null
        // The field is cleared before the release, so a waiter woken by the release sees no
        // semaphore left to reuse.
        s.release()
    }
}
