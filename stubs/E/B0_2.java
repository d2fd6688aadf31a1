// Stand-in for the camera library's per-device quirk list.
package E;

import java.util.ArrayList;
import java.util.List;

public class B0_2 {
    private final List<Object> quirks;

    public B0_2(List<?> quirks) {
        this.quirks = new ArrayList<>(quirks);
    }

    public Object get(Class<?> quirkClass) {
        for (Object q : quirks) {
            if (q.getClass() == quirkClass) return q;
        }
        return null;
    }
}
