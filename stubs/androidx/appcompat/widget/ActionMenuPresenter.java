// Stand-in for AppCompat's action-menu presenter (androidx.appcompat.widget)
package androidx.appcompat.widget;

public class ActionMenuPresenter {
    public OverflowPopup q0;

    /**
     * Built without a Context, unlike AppCompat's ActionMenuPresenter.
     */
    public ActionMenuPresenter() {}
}
