/*
 * Enumerates message events, each constant holding a fixed integer code that getCode returns.
 */
package app.messaging;

public enum EventType implements encoding.CodedEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);

    public final int code;

    private EventType(int code) {
        this.code = code;
    }

    @Override // encoding.CodedEnum
    public final int getCode() {
        return this.code;
    }
}
