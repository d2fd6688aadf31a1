// Stand-in for the popup's hover listener (o)
package o;

public interface m0_2 {
    void a(n.i_2 menu, n.j_2 item);

    void f(n.i_2 menu, n.j_2 item);
}
