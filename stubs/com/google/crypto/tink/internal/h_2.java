// Stand-in for Tink's internal primitive-constructor interface (obfuscated h_2).
package com.google.crypto.tink.internal;

public interface h_2 {
    Object b(crypto.CryptoKey key);
}
