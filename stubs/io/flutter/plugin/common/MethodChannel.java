// Stand-in for the Flutter engine's method channel (io.flutter.plugin.common)
package io.flutter.plugin.common;

public class MethodChannel {
    /**
     * This stub's Result has no notImplemented, which Flutter's MethodChannel.Result declares.
     */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
