/*
 * Holds one push message as public final fields set once by the constructor; kind and event reuse
 * the coded enums, so both can be turned into integer codes.
 */
package app.messaging;

public final class PushMessage {
    public final String body;
    public final String collapseKey;
    public final String packageName;
    public final String sender;
    public final String senderId;
    public final String title;
    public final String topic;
    public final long timestamp;
    public final int priority;
    public final int ttl;
    public final MessageKind kind;
    public final EventType event;

    /**
     * Parameters come in a different order from the field declarations, so callers must follow
     * this signature; timestamp, priority and ttl are stored with no range checks, and null
     * strings or enums are kept as given.
     */
    public PushMessage(long timestamp, String sender, String topic, MessageKind kind, String title, String body, int priority, int ttl, String collapseKey, EventType event, String packageName, String senderId) {
        this.timestamp = timestamp;
        this.sender = sender;
        this.topic = topic;
        this.kind = kind;
        this.title = title;
        this.body = body;
        this.priority = priority;
        this.ttl = ttl;
        this.collapseKey = collapseKey;
        this.event = event;
        this.packageName = packageName;
        this.senderId = senderId;
    }
}
