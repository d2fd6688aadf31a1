// Stand-in for the media-playback library's media-period callback.
package s1;

public interface PeriodCallback {
    void d(k period);

    void l(k period);
}
