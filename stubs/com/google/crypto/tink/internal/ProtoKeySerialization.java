// Stand-in for Tink's ProtoKeySerialization: type URL, key bytes, output prefix, id.
package com.google.crypto.tink.internal;

public final class ProtoKeySerialization {
    public final String typeUrl;
    public final byte[] value;
    public final proto.OutputPrefix outputPrefixType;
    public final Integer idRequirement;

    /**
     * No prefix or id check here; Tink's create rejects a mismatched id requirement.
     */
    public ProtoKeySerialization(String typeUrl, byte[] value, proto.OutputPrefix outputPrefixType, Integer idRequirement) {
        this.typeUrl = typeUrl;
        this.value = value;
        this.outputPrefixType = outputPrefixType;
        this.idRequirement = idRequirement;
    }
}
