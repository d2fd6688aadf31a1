// Stand-in for the Google Play services task API (obfuscated y4): the completion source handed to a remote call.
package y4;

public class j_2 {
    public j_2() {
    }
}
