/*
 * Two holders that each keep an optional Flutter event sink, which stays null until set.
 */
package events

import io.flutter.plugin.common.EventChannel

class BytesStreamHandler {
    var sink: EventChannel.EventSink? = null
}

class StateStreamHandler {
    var sink: EventChannel.EventSink? = null
}
