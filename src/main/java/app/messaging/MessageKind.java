/*
 * Lists message kinds, each paired with a fixed integer code exposed through getCode, with UNKNOWN
 * at zero.
 */
package app.messaging;

public enum MessageKind implements encoding.CodedEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);

    public final int code;

    private MessageKind(int code) {
        this.code = code;
    }

    @Override // encoding.CodedEnum
    public final int getCode() {
        return this.code;
    }
}
