// Stand-in for Tink's engine factory: its policy interface, which picks the provider of a JCA engine.
package com.google.crypto.tink.subtle;

public final class EngineFactory {
    private EngineFactory() {
    }

    public interface Policy {
        Object getInstance(String algorithm) throws java.security.GeneralSecurityException;
    }
}
