// Stand-in for Tink's ProtoKeySerialization: type URL, key bytes, output prefix, id.
package com.google.crypto.tink.internal;

public final class ProtoKeySerialization {
    public final String a;
    public final byte[] c;
    public final proto.OutputPrefix e;
    public final Integer f;

    public ProtoKeySerialization(String a, byte[] c, proto.OutputPrefix e, Integer f) {
        this.a = a;
        this.c = c;
        this.e = e;
        this.f = f;
    }
}
