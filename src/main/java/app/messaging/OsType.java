/*
 * Maps each platform constant to a fixed integer code through getCode, with UNKNOWN_OS at zero.
 */
package app.messaging;

public enum OsType implements encoding.CodedEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);

    public final int code;

    private OsType(int code) {
        this.code = code;
    }

    @Override // encoding.CodedEnum
    public final int getCode() {
        return this.code;
    }
}
