// Stand-in for the Flutter engine's event channel (io.flutter.plugin.common)
package io.flutter.plugin.common;

public class EventChannel {
    /**
     * This stub's sink has no endOfStream, which Flutter's EventSink declares.
     */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
