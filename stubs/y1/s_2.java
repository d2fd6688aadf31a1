// Stand-in for the media-playback library's "UDP transport not supported" error.
package y1;

public class s_2 extends C1.M_2 {
    public s_2(String message, Throwable cause) {
        super(message, cause);
    }
}
