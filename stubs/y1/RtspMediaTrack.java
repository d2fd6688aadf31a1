// Stand-in for the media-playback library's RTSP media track.
package y1;

import android.net.Uri;

public class RtspMediaTrack {
    public final Uri uri;

    public RtspMediaTrack(Uri uri) {
        this.uri = uri;
    }
}
