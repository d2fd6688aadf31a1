// Stand-in for Tink's internal random-bytes helper (obfuscated I_2).
package com.google.crypto.tink.internal;

import java.security.SecureRandom;

public class I_2 {
    private static final SecureRandom R = new SecureRandom();

    public static byte[] a(int size) {
        byte[] b = new byte[size];
        R.nextBytes(b);
        return b;
    }
}
