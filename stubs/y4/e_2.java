// Stand-in for the Google Play services task API (obfuscated y4): the task success listener.
package y4;

public interface e_2 {
    void b(Object result);
}
