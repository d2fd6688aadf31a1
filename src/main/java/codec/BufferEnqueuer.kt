/*
 * Holds a MediaCodec together with a slot for a pending error and a condition variable. It also
 * defines a lock and a pool of reusable queue parameters that every instance shares.
 */
package codec

import android.media.MediaCodec
import android.os.ConditionVariable
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicReference

class BufferEnqueuer(val codec: MediaCodec) {
    /**
     * Starts empty, and holds at most one runtime exception waiting to be picked up.
     */
    val pendingError: AtomicReference<RuntimeException?> = AtomicReference(null)
    val condition: ConditionVariable = ConditionVariable()

    companion object {
        @JvmField val codecLock: Any = Any()
        // Lives in the companion, so one pool of parameter objects is shared by all enqueuers
        // instead of being allocated per buffer.
        @JvmField val paramsPool: ArrayDeque<QueueParams> = ArrayDeque()
    }
}

/**
 * Holds the index, size, timestamp, flags and crypto info for one queued input buffer, so the
 * object can be reused.
 */
class QueueParams {
    var index: Int = 0
    var size: Int = 0
    var presentationTimeUs: Long = 0L
    var flags: Int = 0
    val cryptoInfo: MediaCodec.CryptoInfo = MediaCodec.CryptoInfo()
}
