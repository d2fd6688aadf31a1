// Stand-in for the Google Play services task API (obfuscated y4): the read side of a task.
package y4;

public abstract class i_2 {
    public abstract Exception f();

    public abstract Object g();
}
