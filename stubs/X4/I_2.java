// Stand-in for the buffering wrapper of an I/O source (X4)
package X4;

import java.util.Objects;

public final class I_2 {
    public final b0_2 a;

    private I_2(b0_2 a) {
        this.a = a;
    }

    public static Object buffer(b0_2 source) {
        Objects.requireNonNull(source);
        return new I_2(source);
    }
}
