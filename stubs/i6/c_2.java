// Stand-in for a Dagger-style instance holder (i6)
package i6;

public class c_2 {
    public final Object c;

    public c_2(Object c) {
        this.c = c;
    }
}
