// Stand-in for a Dagger-style Provider (i6)
package i6;

public interface b_2 {
    Object get();
}
