// Stand-in for the Google Play services task API (obfuscated y4): the task completion listener.
package y4;

public interface c_2 {
    void onComplete(i_2 task);
}
