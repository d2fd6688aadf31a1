// Stand-in for the media-playback library's assertions and log utility.
package i1;

public final class l_2 {
    public static void c(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }

    public static void m(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
