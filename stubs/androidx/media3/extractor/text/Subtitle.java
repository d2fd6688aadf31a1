// Stand-in for the media-playback library's subtitle.
package androidx.media3.extractor.text;

public interface Subtitle {
    int c(long timeUs);

    long e(int index);

    java.util.List<?> h(long timeUs);

    int k();
}
