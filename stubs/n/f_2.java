// Stand-in for the cascading popup (n)
package n;

public class f_2 {
    public android.os.Handler z;
    public java.util.ArrayList<e_2> Y = new java.util.ArrayList<>();

    public f_2(android.os.Handler z) {
        this.z = z;
    }
}
