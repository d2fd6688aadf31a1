/*
 * Opens a 16-bit PCM AudioRecord sized from the sample rate and channel count in a MediaFormat,
 * reads blocks of samples from it, and releases it.
 */
package audiocapture

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaFormat
import recorder.RecordConfig

class AudioReader(config: RecordConfig, format: MediaFormat) {
    private val bufferSize: Int
    val record: AudioRecord

    init {
        val rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val mask = if (channels == 1) AudioFormat.CHANNEL_IN_MONO else AudioFormat.CHANNEL_IN_STEREO
        // One frame is 2 bytes per 16-bit sample times the channel count, so mono gives 2 and
        // stereo gives 4.
        val frame = 2 * channels
        // Rounds the platform minimum buffer down to a whole number of frames. For example, a
        // minimum of 3842 bytes with stereo frames of 4 bytes gives 3840.
        bufferSize = AudioRecord.getMinBufferSize(rate, mask, AudioFormat.ENCODING_PCM_16BIT) / frame * frame
        record = AudioRecord(config.audioSource, rate, mask, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
    }

    fun read(): ByteArray {
        val buf = ByteArray(bufferSize)
        val n = record.read(buf, 0, bufferSize)
        // A result of zero or a negative read code gives an empty array; otherwise the buffer is
        // trimmed to the n bytes actually read.
        return if (n > 0) buf.copyOf(n) else ByteArray(0)
    }

    fun release() {
        // stop is called only when the recorder initialized; release is always called.
        if (record.state == AudioRecord.STATE_INITIALIZED) record.stop()
        record.release()
    }
}

/**
 * Each state carries a fixed integer: PAUSE is 0, RECORD is 1 and STOP is 2.
 */
enum class RecordState(val value: Int) { PAUSE(0), RECORD(1), STOP(2) }
