// Stand-in for one shown level of the cascading popup (n)
package n;

public class e_2 {
    public i_2 menu;

    public e_2(i_2 menu) {
        this.menu = menu;
    }
}
