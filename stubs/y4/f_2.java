// Stand-in for the Google Play services task API (obfuscated y4): the object notified on each delivered success.
package y4;

public interface f_2 {
    void e();
}
