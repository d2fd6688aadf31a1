// Stand-in for Tink's immutable byte string (obfuscated r5.a).
package r5;

public final class a {
    private final byte[] d;

    private a(byte[] d) {
        this.d = d;
    }

    public static a a(byte[] bytes) {
        return new a(bytes.clone());
    }

    public byte[] b() {
        return d.clone();
    }

    public byte[] toByteArray() {
        return d.clone();
    }
}
