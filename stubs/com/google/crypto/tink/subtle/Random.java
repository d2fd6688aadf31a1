// Stand-in for Tink's random-bytes helper.
package com.google.crypto.tink.subtle;

import java.security.SecureRandom;

public class Random {
    /**
     * One SecureRandom is shared by all threads here, unlike Tink, which keeps one per thread.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] randBytes(int size) {
        byte[] b = new byte[size];
        RANDOM.nextBytes(b);
        return b;
    }
}
