// Stand-in for the popup's hover listener (androidx.appcompat.widget)
package androidx.appcompat.widget;

public interface MenuItemHoverListener {
    void a(n.i_2 menu, n.j_2 item);

    void f(n.i_2 menu, n.j_2 item);
}
