/*
 * On run, sends metadata to the handler's event sink, and does nothing while no sink is set.
 */
package scanner

class FrameEmitter(val handler: ImageStreamHandler, val metadata: Map<String, Any?>, val kind: Int) : Runnable {
    override fun run() {
        handler.eventSink?.success(metadata)
    }
}
