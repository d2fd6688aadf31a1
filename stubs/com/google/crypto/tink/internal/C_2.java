// Stand-in for Tink's internal key-serializer interface (obfuscated C_2).
package com.google.crypto.tink.internal;

public interface C_2 {
    Object e(crypto.CryptoKey key);
}
