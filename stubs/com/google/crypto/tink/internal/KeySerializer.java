// Stand-in for Tink's internal key serializer: its serialization-function interface.
package com.google.crypto.tink.internal;

public final class KeySerializer {
    private KeySerializer() {
    }

    public interface KeySerializationFunction {
        Object serializeKey(crypto.CryptoKey key);
    }
}
