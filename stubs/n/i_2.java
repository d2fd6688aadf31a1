// Stand-in for a menu (n)
package n;

public class i_2 {
    public boolean closed;
    public j_2 performed;

    public i_2() {}

    public void close() {
        closed = true;
    }

    public boolean performItemAction(j_2 item) {
        // Refuses actions after close, unlike appcompat's menu.
        if (closed) return false;
        performed = item;
        return true;
    }
}
