/*
 * Capture pipeline types. CaptureNode passes acquired images on only while a request is current
 * and sends errors to its input's error sink. CaptureRequest tracks whether a request was aborted
 * or finished. DeliverTask stores a payload on a target's single handler and, in mode 0, resumes
 * that handler's waiting coroutine with true.
 */
package capture

import async.Incomplete
import async.SuspendedCall
import camera.CameraFrame
import camera.CaptureException
import function.ValueSink
import java.util.concurrent.Future

class CaptureError(val requestId: Int, val error: CaptureException)

class PendingRequest(val requestId: Int, val tagKey: String, val tagValues: List<Any?>)

class NodeInput(val errorSink: functional.ValueSink)

class CaptureNode(val input: NodeInput?, private val imageSink: ValueSink<Any?>) {
    var currentRequest: PendingRequest? = null
    var requestHandle: Any? = null

    fun onImageAcquired(image: CameraFrame) {
        // With no current request nothing downstream takes the image, so it is closed here
        // instead.
        if (currentRequest != null) imageSink.accept(image) else image.close()
    }

    fun sendError(error: CaptureError) {
        (input as NodeInput).errorSink.accept(error)
    }
}

fun interface RequestManager {
    fun processNext()
}

class RequestCallbacks(val manager: RequestManager, val node: CaptureNode)

class CaptureProgress(val future: Future<*>)

class CaptureRequest(val capture: CaptureProgress, val target: CaptureTarget) {
    var aborted = false
    var finished = false
        /**
         * Can be set only through finish, and nothing shown sets it back to false.
         */
        private set

    fun finish() {
        finished = true
    }
}

class CaptureCallback(val request: CaptureRequest)

class CaptureQueue {
    val requests: MutableList<CaptureRequest> = ArrayList()
}

class DeliverTask(val target: CaptureTarget, val payload: Any, val mode: Int) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // A target without a handler fails with this message before anything is stored.
        val handler = target.callback ?: throw IllegalStateException("One and only one callback is allowed.")
        // The payload is stored first, so it is already set when the coroutine resumes.
        handler.delivered = payload
        // Other modes only store the payload and resume nothing.
        if (mode == 0) {
            val continuation = handler.continuation as SuspendedCall<Boolean>
            // Skips the resume when the continuation was already resumed or cancelled, which
            // avoids its Already resumed exception.
            if (SuspendedCall.STATE.get(continuation) is Incomplete) {
                continuation.resumeWith(Result.success(true))
            }
        }
    }
}
