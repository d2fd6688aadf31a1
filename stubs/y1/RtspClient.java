// Stand-in for the media-playback library's RTSP client.
package y1;

public class RtspClient {
    public int n0;

    public RtspClient() {
    }
}
