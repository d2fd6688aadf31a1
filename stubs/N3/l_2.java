// Stand-in for the media-playback library's subtitle.
package N3;

public interface l_2 {
    int c(long timeUs);

    long e(int index);

    java.util.List<?> h(long timeUs);

    int k();
}
