// Stand-in for Tink's output-prefix helper.
package com.google.crypto.tink.internal;

import com.google.crypto.tink.util.Bytes;
import java.nio.ByteBuffer;

public final class OutputPrefixUtil {
    public static final Bytes EMPTY_PREFIX = Bytes.copyFrom(new byte[0]);

    private OutputPrefixUtil() {
    }

    public static Bytes getTinkOutputPrefix(int id) {
        return prefix(1, id);
    }

    public static Bytes getLegacyOutputPrefix(int id) {
        return prefix(0, id);
    }

    private static Bytes prefix(int first, int id) {
        return Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) first).putInt(id).array());
    }
}
