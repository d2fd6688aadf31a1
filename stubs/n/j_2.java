// Stand-in for a menu item (n)
package n;

public class j_2 {
    public j_2() {}
}
