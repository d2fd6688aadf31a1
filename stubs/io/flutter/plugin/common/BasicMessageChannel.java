// Stand-in for the Flutter engine's message channel (io.flutter.plugin.common)
package io.flutter.plugin.common;

/**
 * This stub holds only the nested interfaces, with no constructor, send or setMessageHandler,
 * unlike Flutter's BasicMessageChannel.
 */
public class BasicMessageChannel<T> {
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
