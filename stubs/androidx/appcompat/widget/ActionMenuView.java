// Stand-in for AppCompat's action-menu view, a plain holder (androidx.appcompat.widget)
package androidx.appcompat.widget;

public class ActionMenuView {
    public wrapper.DelegateHolder v0;
    public ActionMenuPresenter u0;

    /**
     * A plain holder with no Context, whereas AppCompat's ActionMenuView is a View built from one.
     */
    public ActionMenuView() {}
}
