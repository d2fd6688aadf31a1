// Stand-in for the media-playback library's track group.
package f1;

public final class S_2 {
    public S_2() {
    }
}
