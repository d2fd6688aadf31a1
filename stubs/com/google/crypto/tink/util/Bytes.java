// Stand-in for Tink's immutable byte string.
package com.google.crypto.tink.util;

/**
 * Equality here is identity, since this stub defines no equals or hashCode; Tink's Bytes compares
 * contents.
 */
public final class Bytes {
    private final byte[] data;

    private Bytes(byte[] data) {
        this.data = data;
    }

    public static Bytes copyFrom(byte[] bytes) {
        return new Bytes(bytes.clone());
    }

    public byte[] toByteArray() {
        return data.clone();
    }
}
