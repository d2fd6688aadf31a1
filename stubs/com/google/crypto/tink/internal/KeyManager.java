// Stand-in for Tink's internal key manager: builds a primitive from serialized key bytes.
package com.google.crypto.tink.internal;

public interface KeyManager {
    Object getPrimitive(byte[] serializedKey) throws java.security.GeneralSecurityException;
}
