// Stand-in for the AndroidX menu host (D0)
package D0;

import java.util.concurrent.CopyOnWriteArrayList;

public class MenuHostHelper {
    public final CopyOnWriteArrayList<MenuProvider> b = new CopyOnWriteArrayList<>();

    /**
     * AndroidX's MenuHostHelper constructor takes an invalidation Runnable; this stub takes none.
     */
    public MenuHostHelper() {}
}
