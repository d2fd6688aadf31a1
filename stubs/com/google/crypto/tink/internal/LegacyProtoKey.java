// Stand-in for Tink's legacy proto key, a key defined only by its serialization.
package com.google.crypto.tink.internal;

import java.security.GeneralSecurityException;
import proto.OutputPrefix;

public class LegacyProtoKey implements crypto.CryptoKey {
    public final ProtoKeySerialization serialization;

    /**
     * Takes no SecretKeyAccess and checks nothing, unlike Tink's constructor, which demands access
     * for secret key material.
     */
    public LegacyProtoKey(ProtoKeySerialization serialization) {
        this.serialization = serialization;
    }

    public static void checkIdRequirement(ProtoKeySerialization s) throws GeneralSecurityException {
        if (s.outputPrefixType == OutputPrefix.RAW) {
            if (s.idRequirement != null) {
                throw new GeneralSecurityException("RAW output prefix takes no id");
            }
        } else if (s.idRequirement == null) {
            throw new GeneralSecurityException("output prefix " + s.outputPrefixType + " needs an id");
        }
    }
}
