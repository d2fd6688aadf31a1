// Stand-in for the toolbar's overflow popup (androidx.appcompat.widget)
package androidx.appcompat.widget;

public class OverflowPopup {
    private boolean showing;

    public OverflowPopup() {}

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
    }

    public void dismiss() {
        showing = false;
    }
}
