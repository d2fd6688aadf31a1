// Stand-in for Tink's legacy proto key, a key defined only by its serialization (obfuscated k).
package com.google.crypto.tink.internal;

import java.security.GeneralSecurityException;
import proto.OutputPrefix;

public class k implements crypto.CryptoKey {
    public final ProtoKeySerialization f;

    public k(ProtoKeySerialization f) {
        this.f = f;
    }

    public static void u0(ProtoKeySerialization s) throws GeneralSecurityException {
        if (s.e == OutputPrefix.RAW) {
            if (s.f != null) {
                throw new GeneralSecurityException("RAW output prefix takes no id");
            }
        } else if (s.f == null) {
            throw new GeneralSecurityException("output prefix " + s.e + " needs an id");
        }
    }
}
