// Stand-in for AppCompat's toolbar (androidx.appcompat.widget)
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView c = new ActionMenuView();
    public D0.MenuHostHelper I0 = new D0.MenuHostHelper();

    /**
     * Needs no Context here; AppCompat's Toolbar is a View built from one.
     */
    public Toolbar() {}
}
