// Stand-in for Tink's engine wrapper: gets a JCA engine (Cipher, Mac, ...) for an algorithm, optionally from one provider.
package com.google.crypto.tink.subtle;

public interface EngineWrapper {
    Object getInstance(String algorithm, java.security.Provider provider) throws java.security.GeneralSecurityException;
}
