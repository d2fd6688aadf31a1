// Stand-in for a flag-set builder (B0)
package B0;

import java.util.HashSet;
import java.util.Set;

public final class g_2 {
    private final Set<Integer> flags = new HashSet<>();

    public g_2() {}

    public void add(int flag) {
        flags.add(flag);
    }

    public boolean contains(int flag) {
        return flags.contains(flag);
    }
}
