// Stand-in for the fragment manager's menu provider (androidx.fragment.app)
package androidx.fragment.app;

public class Z_2 implements D0.MenuProvider {
    public final FragmentManager fragmentManager;

    public Z_2(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
