// Stand-in for the media-playback library's "child asks to continue loading" callback.
package C1;

public interface g0_2 {
    void d(h0_2 source);
}
