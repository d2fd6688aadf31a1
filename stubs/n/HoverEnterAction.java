// Stand-in for the cascading popup's delayed hover action (n)
package n;

public class HoverEnterAction implements Runnable {
    private final wrapper.DelegateHolder holder;
    private final e_2 next;
    private final j_2 item;
    private final i_2 menu;

    public HoverEnterAction(wrapper.DelegateHolder holder, e_2 next, j_2 item, i_2 menu) {
        this.holder = holder;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (next != null) next.menu.close();
        // Skips appcompat's check that the item is enabled and has a submenu.
        if (item != null && menu != null) menu.performItemAction(item);
    }
}
