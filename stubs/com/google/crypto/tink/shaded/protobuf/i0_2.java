// Stand-in for the camera library's main-thread assertion.
package com.google.crypto.tink.shaded.protobuf;

import android.os.Looper;

public final class i0_2 {
    public static void e() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
