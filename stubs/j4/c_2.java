// Stand-in for the identity-credential client's owner (j4)
package j4;

public class c_2 {
    public c_2() {}
}
