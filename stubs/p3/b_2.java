// Stand-in for a remote-call step (p3)
package p3;

public interface b_2 {
    void F(Object client, Object taskSource);
}
