// Stand-in for Tink's internal primitive constructor: its construction-function interface.
package com.google.crypto.tink.internal;

public final class PrimitiveConstructor {
    private PrimitiveConstructor() {
    }

    public interface PrimitiveConstructionFunction {
        Object constructPrimitive(crypto.CryptoKey key);
    }
}
