// Stand-in for the fragment manager (androidx.fragment.app)
package androidx.fragment.app;

public class FragmentManager {
    public final java.util.List<n.i_2> prepared = new java.util.ArrayList<>();

    public boolean dispatchPrepareOptionsMenu(n.i_2 menu) {
        prepared.add(menu);
        return menu != null;
    }
}
