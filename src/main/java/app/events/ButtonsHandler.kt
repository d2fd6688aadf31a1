/*
 * Holds a Flutter event sink, which stays null until something assigns it.
 */
package app.events

import io.flutter.plugin.common.EventChannel

class ButtonsHandler {
    var eventSink: EventChannel.EventSink? = null
}
