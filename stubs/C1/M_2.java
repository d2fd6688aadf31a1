// Stand-in for the media-playback library's RTSP playback exception.
package C1;

public class M_2 extends java.io.IOException {
    public M_2(String message, Throwable cause) {
        super(message, cause);
    }
}
