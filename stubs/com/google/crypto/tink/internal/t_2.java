// Stand-in for Tink's output-prefix helper (obfuscated t_2).
package com.google.crypto.tink.internal;

import java.nio.ByteBuffer;

public final class t_2 {
    public static final r5.a a_2 = r5.a.a(new byte[0]);

    private t_2() {
    }

    public static r5.a b(int id) {
        return p(1, id);
    }

    public static r5.a a(int id) {
        return p(0, id);
    }

    private static r5.a p(int first, int id) {
        return r5.a.a(ByteBuffer.allocate(5).put((byte) first).putInt(id).array());
    }
}
