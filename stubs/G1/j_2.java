// Stand-in for the media-playback library's loader error decision.
package G1;

public final class j_2 {
    public j_2() {
    }
}
