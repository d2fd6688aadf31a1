// Stand-in for the media-playback library's RTSP media track.
package y1;

import android.net.Uri;

public class RtspMediaTrack {
    public final Uri b;

    public RtspMediaTrack(Uri b) {
        this.b = b;
    }
}
