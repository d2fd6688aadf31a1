/*
 * RecordingThread holds the shared recording flags. pause records the time and sets paused; resume
 * and stop clear it and release resumeSignal once; finish releases the reader and encoder and
 * reports STOP. States and errors reach the stream handler as DispatchTasks posted to the main
 * looper.
 */
package recorder

import android.media.MediaFormat
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.dispatch.DispatchTask
import audio.Encoder
import audiocapture.AudioReader
import audiocapture.RecordState
import events.StateStreamHandler
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

fun interface EncoderFactory {
    fun create(config: RecordConfig, recording: RecordingThread): Pair<Encoder, MediaFormat>
}

class RecordConfig(val audioSource: Int = MediaRecorder.AudioSource.MIC)

class StateSink(private val handler: StateStreamHandler) {
    fun send(state: RecordState) {
        // send returns before the handler sees the state, and each call creates a new main-looper
        // Handler.
        Handler(Looper.getMainLooper()).post(DispatchTask(25, handler, state))
    }
}

class RecorderListener(private val handler: StateStreamHandler) {
    val stateSink: StateSink = StateSink(handler)

    fun onError(e: Exception) {
        Handler(Looper.getMainLooper()).post(DispatchTask(26, handler, e))
    }
}

class RecordingThread(val config: RecordConfig, val listener: RecorderListener, private val factory: EncoderFactory) {
    @Volatile private var active = true
    @Volatile var reader: AudioReader? = null
    @Volatile var pauseHandle: Any? = null
    val paused: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts with no permits, and each ended pause adds exactly one, so a waiter wakes once per
     * resume or stop.
     */
    val resumeSignal: Semaphore = Semaphore(0)

    fun encoderFactory(): EncoderFactory = factory

    fun isActive(): Boolean = active

    fun notifyStarted() = listener.stateSink.send(RecordState.RECORD)

    fun pause() {
        pauseHandle = SystemClock.elapsedRealtime()
        paused.set(true)
    }

    fun resume() {
        // Returns early unless paused, so resuming twice, or without pausing first, sends no
        // RECORD and adds no permit.
        if (!paused.getAndSet(false)) return
        pauseHandle = null
        listener.stateSink.send(RecordState.RECORD)
        resumeSignal.release()
    }

    fun stop() {
        // active is cleared before the permit is released, so a waiter woken by that permit
        // already sees the recording stopped.
        active = false
        if (!paused.getAndSet(false)) return
        pauseHandle = null
        resumeSignal.release()
    }

    fun finish(reader: AudioReader?, encoder: Encoder?) {
        reader?.release()
        encoder?.stop()
        active = false
        listener.stateSink.send(RecordState.STOP)
    }
}
