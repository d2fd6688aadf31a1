// Stand-in for the fragment manager's menu provider (androidx.fragment.app)
package androidx.fragment.app;

public class Z_2 implements D0.r_2 {
    public final FragmentManager a;

    public Z_2(FragmentManager a) {
        this.a = a;
    }
}
